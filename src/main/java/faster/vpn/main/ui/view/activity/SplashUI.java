/*
 * Launch page that hands its work to SplashManager: first the loading animation on the text view,
 * then the scheduled init check.
 */
package faster.vpn.main.ui.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import faster.vpn.main.control.SplashManager;

/**
 * The launcher: shows the loading text while SplashManager starts the app.
 */
public class SplashUI extends Activity {
    private SplashManager splashManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashManager = SplashManager.getInstance(this);
        splashManager.startLoadingAnimation((TextView) findViewById(R.id.loading_text));
        splashManager.scheduleInitCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with getInstance(this) in onCreate, which handed this activity to the
        // manager.
        splashManager.release();
    }
}
