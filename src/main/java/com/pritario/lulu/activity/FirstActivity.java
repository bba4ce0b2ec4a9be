/*
 * Entry screen offering registration, login, or entering the app without logging in. All three
 * views share one click handler. It starts the matching activity and then finishes this screen, so
 * pressing back from the next screen does not return here. Entering without login also records
 * that choice in AppPreferences before MainActivity opens.
 */
package com.pritario.lulu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.common.AppPreferences;

/**
 * 首页
 */
public class FirstActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.register_btn)
    Button registerBtn;
    @Bind(R.id.login_btn)
    Button loginBtn;
    @Bind(R.id.no_login_enter_tv)
    TextView noLoginEnterTv;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                Intent rIntent = new Intent(this, RegisterActivity.class);
                startActivity(rIntent);
                break;
            case R.id.login_btn:
                Intent lIntent = new Intent(this, LoginActivity.class);
                startActivity(lIntent);
                break;
            case R.id.no_login_enter_tv:
                // 直接进入
                AppPreferences.getInstance().setNoLoginEnter(true);
                Intent mIntent = new Intent(this, MainActivity.class);
                startActivity(mIntent);
                break;
        }
        // finish runs after the switch for every click; only the three views in the switch have
        // this listener.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        ButterKnife.bind(this);
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        noLoginEnterTv.setOnClickListener(this);
    }

}
