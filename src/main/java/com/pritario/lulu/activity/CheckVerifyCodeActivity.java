/*
 * Runs the phone-verification step for two flows chosen by the intent's type extra: registration
 * (1) and phone-number change (2). Opening the screen requests a code at once and starts a
 * 70-second countdown on the resend button. The button's enabled state is the shared flag that
 * keeps the countdown running. Pressing OK with a four-character code submits it through UserApi,
 * and the activity finishes with RESULT_OK only from the success branches of its event-bus
 * subscribers.
 */
package com.pritario.lulu.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.event.ObjectResultEvent;
import com.pritario.lulu.event.RegisterEvent;
import com.pritario.lulu.event.SendVerifyCodeEvent;
import com.pritario.lulu.utils.DialogUtils;
import com.pritario.lulu.utils.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckVerifyCodeActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.send_phone_tv)
    TextView sendPhoneTv;

    @Bind(R.id.verify_code_edt)
    EditText verifyCodeEdt;

    @Bind(R.id.get_verify_code_btn)
    Button getVerifyCodeBtn;

    @Bind(R.id.ok_btn)
    Button okBtn;

    /**
     * verifyCode is captured when OK is pressed; phone and password come from the intent, and type
     * selects which submit call OK makes.
     */
    private String verifyCode;
    private String phone;
    private String password;
    private int type;

    /**
     * Seconds the resend button stays disabled; elapsedSeconds counts ticks toward this limit and
     * goes back to 0 when the button is re-enabled.
     */
    private final int countdownSeconds = 70;
    private int elapsedSeconds;

    /**
     * Disables the button before calling tickCountdown, because tickCountdown does nothing while
     * the button is enabled. The first tick runs immediately, so the label set to 70 here shows 69
     * at once. The send request goes out after the countdown is already running.
     */
    private void startCountdown() {
        getVerifyCodeBtn.setBackgroundResource(R.color.common_green_disable);
        getVerifyCodeBtn.setText(String.format(getString(R.string.get_verify_code_time), countdownSeconds));
        getVerifyCodeBtn.setEnabled(false);

        tickCountdown();

        sendVerifyCode();
    }

    /**
     * Re-enabling the button also ends any pending tick chain, since the next posted tickCountdown
     * sees the enabled button and returns.
     */
    private void resetVerifyButton() {
        getVerifyCodeBtn.setText(R.string.get_verify_code);
        getVerifyCodeBtn.setBackgroundResource(R.drawable.btn_login);
        getVerifyCodeBtn.setEnabled(true);

        elapsedSeconds = 0;
    }

    // once no sends are left, the user is asked to contact us instead
    private int remainingSends = 5;

    /**
     * Advances the countdown by one second and reposts itself on the button every 1000 ms.
     * Example: after 69 ticks elapsedSeconds is 69 and the label shows 1; the 70th tick reaches 70
     * and resets the button.
     */
    final void tickCountdown() {
        if (getVerifyCodeBtn.isEnabled()) return;

        elapsedSeconds++;
        if (elapsedSeconds >= countdownSeconds) {
            resetVerifyButton();
        } else {
            getVerifyCodeBtn.setText(String.format(getString(R.string.get_verify_code_time), countdownSeconds - elapsedSeconds));
            getVerifyCodeBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tickCountdown();
                }
            }, 1000);
        }
    }

    private void sendVerifyCode() {
        // remainingSends drops only on successful sends, so after five of them no request is made,
        // and the alert's button closes the screen.
        if (remainingSends <= 0) {
            DialogUtils.showAlertDialog(this, null, getString(R.string.tell_us), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return;
        }

        showLoading();

        Map<String, String> extraParams = new HashMap<>();
        // Only the encrypted phone goes into this request, under the data key.
        extraParams.put("data", EncryptUtils.encrypt(phone));
        UserApi.getInstance().getVerifyCode(extraParams);
    }

    private void submitPhoneChange() {
        showLoading();

        Map<String, String> extraParams = new HashMap<>();
        // Unlike the code request, this request and the registration request send the phone
        // unencrypted, together with the code captured on OK.
        extraParams.put("new_phone", phone);
        extraParams.put("verify_code", verifyCode);
        UserApi.getInstance().updatePhone(extraParams);
    }

    private void submitRegistration() {
        showLoading();

        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("phone", phone);
        extraParams.put("password", password);
        extraParams.put("verify_code", verifyCode);
        UserApi.getInstance().checkVerifyCode(extraParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_verify_code);
        ButterKnife.bind(this);

        setHomeUpEnabled(true);

        // A missing type defaults to -1, which matches neither branch in onClick, so OK then only
        // validates the code.
        type = getIntent().getIntExtra("type", -1);
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");

        sendPhoneTv.setText(phone);
        getVerifyCodeBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        // The first code is sent without a tap; this must come after ButterKnife.bind because it
        // uses getVerifyCodeBtn.
        startCountdown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendVerifyCodeEvent event) {
        hideLoading();

        // Only a successful send uses up one of the remaining sends. A failure re-enables the
        // button at once, so the user can retry without waiting out the countdown.
        if (event.isSuccess()) {
            remainingSends--;
            showMessage(R.string.verify_code_send_success);
        } else {
            resetVerifyButton();
            showMessage(event.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RegisterEvent event) {
        hideLoading();

        // Success returns RESULT_OK to the caller and closes the screen; on failure the screen
        // stays open so another code can be entered.
        if (event.isSuccess()) {
            showMessage(R.string.register_success);
            setResult(RESULT_OK);
            finish();
        } else {
            showMessage(event.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ObjectResultEvent event) {
        hideLoading();

        if (event.isSuccess()) {
            showMessage(R.string.modify_success);
            setResult(RESULT_OK);
            finish();
        } else {
            showMessage(event.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify_code_btn:
                startCountdown();
                break;
            case R.id.ok_btn:
                verifyCode = verifyCodeEdt.getText().toString().trim();
                // The code must be exactly 4 characters after trimming. For example, " 1234 "
                // passes as 1234, while 123 is rejected before any request is made.
                if (verifyCode == null || verifyCode.length() != 4) {
                    showMessage(R.string.verify_code_length_invalid);
                    return;
                }

                switch (type) {
                    case 1:
                        submitRegistration();
                        break;
                    case 2:
                        submitPhoneChange();
                        break;
                }
                break;
        }
    }
}
