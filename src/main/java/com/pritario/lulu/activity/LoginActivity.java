/*
 * Takes an account and password, sends a login request through UserApi and waits for the result as
 * a UserInfoEvent on the main thread. onCreate binds views, turns on event bus delivery and sends
 * the login, register and forgot-password clicks to one onClick. A login request shows a loading
 * indicator. onEventMainThread hides it, then either opens MainActivity and finishes or shows the
 * event's message.
 */
package com.pritario.lulu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.event.UserInfoEvent;
import com.pritario.lulu.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.account_edt)
    EditText accountEdt;
    @Bind(R.id.password_edt)
    EditText passwordEdt;
    @Bind(R.id.login_btn)
    Button loginBtn;
    @Bind(R.id.register_tv)
    TextView registerTv;
    @Bind(R.id.forgot_password_tv)
    TextView forgotPasswordTv;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 登录
            case R.id.login_btn:
                String account = accountEdt.getText().toString();
                String password = passwordEdt.getText().toString();
                // Whitespace-only input counts as empty, e.g. "  " trims to "" and gives a toast,
                // yet the untrimmed values are what is sent.
                if (TextUtils.isEmpty(account.trim()) || TextUtils.isEmpty(password.trim())) {
                    Toast.makeText(LoginActivity.this, R.string.login_input_is_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // The matching hideLoading is only in onEventMainThread, so the indicator
                    // stays until a UserInfoEvent arrives.
                    showLoading();
                    Map<String, String> params = new HashMap<>();
                    params.put("account", account);
                    params.put("password", password);
                    // login_type is sent as the string "0" with this account and password form.
                    params.put("login_type", "0");
                    UserApi.getInstance().login(params);
                }
                break;

            // 注册
            case R.id.register_tv:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                // finish removes the login screen before registration opens.
                finish();
                break;

            // 忘记密码
            case R.id.forgot_password_tv:
                // The alert has no title, only the message, and its button is handled by
                // ForgotPasswordClickListener.
                DialogUtils.showAlertDialog(LoginActivity.this, null, "若找回密码，请联系客服：QQ 123456789", new ForgotPasswordClickListener(this));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Turns on event bus delivery for this activity; onEventMainThread relies on it to get the
        // login result.
        setEventBusEnabled(true);

        loginBtn.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        forgotPasswordTv.setOnClickListener(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the toast and activity start run
     * there whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoEvent event) {
        hideLoading();
        if (event.isSuccess()) {
            MainActivity.start(this);
            finish();
        } else {
            Toast.makeText(LoginActivity.this, event.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
