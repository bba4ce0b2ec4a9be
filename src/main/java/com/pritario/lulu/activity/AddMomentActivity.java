/*
 * Lets the user type a moment and send it through MomentApi.addMoment, then waits for the matching
 * AddMomentEvent. The loading dialog stays up from the send until that event arrives on the main
 * thread. On success the screen closes; on failure it stays open with the typed text, so the user
 * can send again.
 */
package com.pritario.lulu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pritario.lulu.R;
import com.pritario.lulu.api.MomentApi;
import com.pritario.lulu.event.AddMomentEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布动态: sends the typed text as a moment; empty text is refused.
 */
public class AddMomentActivity extends BaseActivity {

    private EditText textEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_moment);
        setHomeUpAndTitle(true, R.string.add_moment);
        textEdt = (EditText) findViewById(R.id.text_edt);
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textEdt.getText().toString();
                // Text made only of spaces counts as empty, but the untrimmed text is what gets
                // sent.
                if (TextUtils.isEmpty(text.trim())) {
                    showToast(R.string.add_moment_empty);
                    return;
                }
                // Nothing in this class stops a second tap while a send is running; only the
                // dialog, which cannot be closed by touching outside it, covers the button.
                showLoading();
                Map<String, String> params = new HashMap<>();
                params.put("text", text);
                MomentApi.getInstance().addMoment(params);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddMomentEvent event) {
        hideLoading();
        if (event.isSuccess()) {
            showToast(R.string.add_moment_success);
            finish();
        } else {
            showToast(event.getMessage());
        }
    }
}
