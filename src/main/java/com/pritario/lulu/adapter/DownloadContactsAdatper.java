/*
 * Lists server-format contacts, one row for each entry, showing its remark and then its phone
 * numbers one per line. The list is held by reference as given, and each row reuses its holder
 * through the view tag.
 */
package com.pritario.lulu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.entity.ContactsServerFormat;

import java.util.List;

public class DownloadContactsAdatper extends BaseAdapter {
    private Context context;

    private List<ContactsServerFormat> contacts;

    public DownloadContactsAdatper(Context context, List<ContactsServerFormat> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The phones string separates numbers with '|', and each separator is replaced by a
        // newline, so "a|b" shows as two lines. getPhones must not return null.
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.download_contacts_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 备注
        holder.remarkTv.setText(contacts.get(position).getRemark());

        // 电话
        holder.phonesTv.setText(contacts.get(position).getPhones().replace("|", "\n"));

        return view;
    }

    /**
     * DownloadContactsAdatper$ViewHolder$$ViewBinder fills both fields when the constructor calls
     * ButterKnife.bind.
     */
    static class ViewHolder {
        @Bind(R.id.remark_tv)
        TextView remarkTv;
        @Bind(R.id.phones_tv)
        TextView phonesTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
