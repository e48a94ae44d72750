/*
 * Premium offer page with two ways out: subscribe, which opens VIPUI tagged "push_offer", or
 * close. Both end in finish, which is overridden so every way of closing marks the offer as shown.
 */
package faster.vpn.main.ui.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import faster.vpn.main.control.PushOfferControl;
import faster.vpn.main.ui.view.BaseActivity;

/**
 * The premium offer shown on a first start. Closing it, however it closes, marks it shown.
 */
public class PushOfferUI extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_offer);
        findViewById(R.id.offer_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PushOfferUI.this, VIPUI.class);
                // page_from tells VIPUI which page opened it.
                intent.putExtra("page_from", "push_offer");
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.offer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // The offer is marked here rather than in the click handlers, so Back, which also ends in
        // finish, marks it too.
        PushOfferControl.getInstance().markPushOfferShown();
        super.finish();
    }
}
