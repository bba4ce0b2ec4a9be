/*
 * List adapter over Contacts search results, where each row shows a name and a phone number.
 * getView inflates a row only when no recycled view is given, and binds its two text views once
 * through a ViewHolder kept as the view tag. Each contact's search-by type then decides which
 * field gets the match keywords for highlighting.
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
import com.pritario.lulu.entity.Contacts;
import com.pritario.lulu.utils.HighlightUtils;

import java.util.List;

public class T9SearchAdapter extends BaseAdapter {
    private Context context;
    private List<Contacts> contacts;

    public T9SearchAdapter(Context context, List<Contacts> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    /**
     * Reads the caller's list directly, with no copy, so later changes to that list change what
     * the rows show.
     */
    public Contacts getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can be told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        Contacts contact = getContact(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.t9_search_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view always carries the ViewHolder set when it was inflated, so no view
            // lookup runs again here.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // For a phone-number match the keywords go to the number field. For a name match they go
        // to the name field. With no search the name is plain text. In all three cases the number
        // goes through HighlightUtils.
        switch (contact.getSearchByType()) {
            case SearchByPhoneNumber:
                viewHolder.nameTv.setText(contact.getName());
                HighlightUtils.highlight(viewHolder.phoneNumberTv, contact.getPhoneNumber(),contact.getMatchKeywords().toString());
                break;
            case SearchByName:
                HighlightUtils.highlight(viewHolder.nameTv, contact.getName(),contact.getMatchKeywords().toString());
                HighlightUtils.highlight(viewHolder.phoneNumberTv, contact.getPhoneNumber());
                break;
            case SearchByNull:
                viewHolder.nameTv.setText(contact.getName());
                HighlightUtils.highlight(viewHolder.phoneNumberTv, contact.getPhoneNumber());
                break;
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.phone_number_tv)
        TextView phoneNumberTv;

        ViewHolder(View view) {
            // Binds the annotated fields from the row's views, and must run before nameTv or
            // phoneNumberTv are used.
            ButterKnife.bind(this, view);
        }

    }
}
