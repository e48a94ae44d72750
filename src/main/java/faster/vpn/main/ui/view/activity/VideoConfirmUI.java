/*
 * Video offer page. It picks its message from the "page_type" extra. On watch, it shows a video ad
 * with MainUI's current listener and then closes.
 */
package faster.vpn.main.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import faster.vpn.main.ads.AdManager;
import faster.vpn.main.ui.view.BaseActivity;

/**
 * Offers a video for free time. "page_type" 2: no free time left, 3: no video ready, 4: free time
 * granted.
 */
public class VideoConfirmUI extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_confirm);
        // A missing extra defaults to 2, which shows the no-time message.
        int pageType = getIntent().getIntExtra("page_type", 2);
        TextView text = (TextView) findViewById(R.id.video_confirm_text);
        // Any type other than 3 or 4 also shows the no-time message.
        text.setText(pageType == 3 ? R.string.video_no_ad : pageType == 4 ? R.string.video_granted : R.string.video_no_time);
        findViewById(R.id.video_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad result goes to MainUI.currentAdListener rather than to this page, since
                // the page finishes right after.
                AdManager.getInstance().showVideoAd(VideoConfirmUI.this, 20, MainUI.currentAdListener);
                finish();
            }
        });
        findViewById(R.id.video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
