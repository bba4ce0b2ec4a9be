/*
 * Chooses the first screen at launch and finishes itself in every branch, so it never stays on the
 * back stack. The guide comes first when updateGuideVersion(1) reports a first launch. Otherwise a
 * stored user goes to MainActivity. Without one, the user goes to MainActivity only when
 * consumeNoLoginEnter returns true, and to FirstActivity otherwise.
 */
package com.pritario.lulu.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pritario.lulu.R;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.common.AppPreferences;

/**
 * 载入页
 */
public class LoadingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        AppPreferences preferences = AppPreferences.getInstance();
        // The boolean returned here is the only thing that decides whether the guide is shown.
        boolean firstLaunch = preferences.updateGuideVersion(1);
        if (firstLaunch) {
            // 首次启动，进入引导界面
            startActivity(new Intent(LoadingActivity.this, GuideActivity.class));
            finish();
        } else {
            // 不是首次启动
            if (null == UserApi.getInstance().getUserInfo()) {
                // 没有登陆
                if (AppPreferences.getInstance().consumeNoLoginEnter()) {
                    // 已经选择了无需登陆直接进入
                    MainActivity.start(this);
                    finish();
                } else {
                    startActivity(new Intent(LoadingActivity.this, FirstActivity.class));
                    finish();
                }
            } else {
                // 已经登陆
                MainActivity.start(this);
                finish();
            }
        }
    }
}
