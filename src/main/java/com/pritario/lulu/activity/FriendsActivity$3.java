package com.pritario.lulu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pritario.lulu.data.ContactManager;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.utils.PhoneUtils;

import java.util.Map;

class FriendsActivity$3 implements AdapterView.OnItemClickListener {
    final FriendsActivity activity;

    FriendsActivity$3(FriendsActivity activity) {
        this.activity = activity;
    }

    /**
     * Looks up a local contact by the friend's normalized phone. When no contact in
     * ContactManager's phone map matches, the friend's profile opens instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 联系人信息页面
        String phone = this.activity.adapter.getFriend(position).getPhone();
        Map<String, ContactEntity> contacts = ContactManager.getInstance().getContactsByPhone();
        ContactEntity contact = (ContactEntity) contacts.get(PhoneUtils.normalizePhone(phone));
        if (contact != null) {
            Intent intent = new Intent(this.activity, ContactInfoActivity.class);
            intent.putExtra("contact", contact);
            this.activity.startActivity(intent);
        } else {
            this.activity.startActivity(new Intent(this.activity, FriendInfoActivity.class).putExtra("friend_info", this.activity.adapter.getFriend(position)));
        }
    }
}
