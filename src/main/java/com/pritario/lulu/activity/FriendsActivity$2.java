package com.pritario.lulu.activity;

import com.pritario.lulu.adapter.FriendsAdapter;
import com.pritario.lulu.api.FriendApi;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.callback.ResultCallback;
import com.pritario.lulu.entity.FriendEntity;

import java.util.ArrayList;
import java.util.Map;

class FriendsActivity$2 implements ResultCallback<Boolean> {
    final FriendsActivity activity;

    FriendsActivity$2(FriendsActivity activity) {
        this.activity = activity;
    }

    /**
     * The Boolean result is ignored, and friends are read from FriendDao afterwards. A null or
     * empty map keeps loading shown and asks for the contacts count, whose event shows the empty
     * state.
     */
    @Override
    public void onResult(Boolean result) {
        this.activity.hideLoading();
        Map<String, FriendEntity> data = FriendDao.getInstance().getFriendsByImId();
        if (data == null || data.size() <= 0) {
            this.activity.showLoading();
            // 获取通讯录数量
            FriendApi.getInstance().getContactsCount(null);
            return;
        }
        this.activity.adapter = new FriendsAdapter(this.activity, new ArrayList(data.values()));
        this.activity.listView.setAdapter(this.activity.adapter);
    }
}
