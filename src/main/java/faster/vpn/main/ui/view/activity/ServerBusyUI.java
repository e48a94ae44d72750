/*
 * Busy-server page. The premium button opens VIPUI tagged "server_busy" and closes this page; the
 * close button only closes it.
 */
package faster.vpn.main.ui.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import faster.vpn.main.ui.view.BaseActivity;

/**
 * Says the chosen server is busy: VIP servers need premium.
 */
public class ServerBusyUI extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_busy);
        findViewById(R.id.busy_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerBusyUI.this, VIPUI.class);
                // page_from tells VIPUI that this page opened it.
                intent.putExtra("page_from", "server_busy");
                startActivity(intent);
                // This page finishes after starting VIPUI, so Back from VIPUI does not return
                // here.
                finish();
            }
        });
        findViewById(R.id.busy_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
