package com.pritario.lulu.activity;

import android.content.Intent;
import android.view.View;

class FriendsActivity$1 implements View.OnClickListener {
    final FriendsActivity activity;

    FriendsActivity$1(FriendsActivity activity) {
        this.activity = activity;
    }

    /**
     * Finishes the friends screen after opening backup, so leaving backup does not return to this
     * list.
     */
    @Override
    public void onClick(View v) {
        // 跳转到通讯录备份页面
        Intent intent = new Intent(this.activity, ContactsBackupActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
