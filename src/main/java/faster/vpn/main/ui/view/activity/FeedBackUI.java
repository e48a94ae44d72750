/*
 * Feedback page. It reads the typed text and refuses it when blank. Otherwise it sends the text as
 * a "feedback" event and closes.
 */
package faster.vpn.main.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import org.json.JSONObject;

import faster.vpn.main.control.NetControl;
import faster.vpn.main.ui.view.BaseActivity;
import faster.vpn.main.util.Logger;

/**
 * Sends the user's feedback as an event; an empty text is refused.
 */
public class FeedBackUI extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText input = (EditText) findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes text made only of spaces count as empty.
                String text = input.getText().toString().trim();
                if ("".equals(text)) {
                    Toast.makeText(FeedBackUI.this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject event = new JSONObject();
                    event.put("feedback", text);
                    // The event is sent asynchronously, so the page closes without waiting for a
                    // reply. The success toast shows whether or not the send later succeeds.
                    NetControl.getInstance().sendEventAsync("feedback", event, FeedBackUI.this);
                    Toast.makeText(FeedBackUI.this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                    finish();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }
}
