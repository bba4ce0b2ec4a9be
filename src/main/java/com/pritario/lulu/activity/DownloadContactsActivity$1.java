package com.pritario.lulu.activity;

import android.view.View;
import android.widget.AdapterView;

import com.pritario.lulu.R;
import com.pritario.lulu.entity.ContactsServerFormat;
import com.pritario.lulu.utils.PhoneUtils;

class DownloadContactsActivity$1 implements AdapterView.OnItemClickListener {
    final DownloadContactsActivity activity;

    DownloadContactsActivity$1(DownloadContactsActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies remark, a space, then phones. For example, remark "X" with phones "111|222" gives "X
     * 111|222", and a null field appears as "null".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 复制姓名+" "+电话号码 到剪切板
        ContactsServerFormat serverFormat = (ContactsServerFormat) parent.getItemAtPosition(position);
        PhoneUtils.copyToClipboard(this.activity.getApplicationContext(), serverFormat.getRemark() + " " + serverFormat.getPhones());
        this.activity.showToast(R.string.copy_success);
    }
}
