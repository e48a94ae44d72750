/*
 * Base page that reads the screen size once in onCreate and offers helpers that turn design sizes
 * and percentages into pixels. Subclasses must call super.onCreate first, because the helpers read
 * screenWidth and screenHeight, which are zero until then.
 */
package faster.vpn.main.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import faster.vpn.main.util.ScreenUtil;

/**
 * Base of the app's pages. Sizes scale from a 375 x 667 design to the screen in pixels.
 */
public class BaseActivity extends Activity {
    protected final int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
    protected final int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int screenWidth;
    protected int screenHeight;
    protected int fullWidth;
    protected int listHeight = wrapContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.getInstance().init(this);
        screenWidth = ScreenUtil.getInstance().screenWidth;
        screenHeight = ScreenUtil.getInstance().screenHeight;
        fullWidth = screenWidth;
    }

    protected int scaleByWidth(int size) {
        // Multiplying before dividing keeps precision. For example, width 1080 and size 100 give
        // 108000 / 375 = 288.
        return screenWidth * size / 375;
    }

    protected int scaleByHeight(int size) {
        return screenHeight * size / 667;
    }

    protected int percentWidth(int percent) {
        // Integer division rounds down. For example, 50 percent of 1081 is 540.
        return screenWidth * percent / 100;
    }

    protected int percentHeight(int percent) {
        return screenHeight * percent / 100;
    }

    protected int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform has no such dimen, so 0 is returned as the height.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    protected void applyLayoutParams(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
    }
}
