/*
 * Shows the privacy text. When the user accepts, it records that through PrivacyControl and
 * closes.
 */
package faster.vpn.main.ui.view.activity;

import android.os.Bundle;
import android.view.View;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import faster.vpn.main.control.PrivacyControl;
import faster.vpn.main.ui.view.BaseActivity;

/**
 * The privacy text; accepting it closes the page for good.
 */
public class PrivacyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViewById(R.id.privacy_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The acceptance is recorded before finish, so it is saved as the page closes.
                // Leaving the page any other way, such as with Back, records nothing.
                PrivacyControl.getInstance().markPrivacyAccepted();
                finish();
            }
        });
    }
}
