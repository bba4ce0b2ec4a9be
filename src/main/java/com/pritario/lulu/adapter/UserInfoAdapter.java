/*
 * List adapter for user info rows, each showing a label from the item's name resource next to its
 * value. Rows are recycled through a ViewHolder stored as the view tag. Values are changed by
 * type: updateItem and setValueByType write a new value into every item whose type matches and ask
 * the list to redraw.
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
import com.pritario.lulu.entity.UserInfoItem;

import java.util.List;

public class UserInfoAdapter extends BaseAdapter {
    private Context context;
    private List<UserInfoItem> items;

    public UserInfoAdapter(Context context, List<UserInfoItem> items) {
        this.context = context;
        this.items = items;
    }

    public UserInfoItem getUserInfoItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getUserInfoItem(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so rows are identified only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_info_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserInfoItem item = items.get(position);
        viewHolder.nameTv.setText(item.getNameRes());
        viewHolder.valueTv.setText(item.getValue());
        return convertView;
    }

    /**
     * Only the type and value of the given item are read, so it need not be an element of the
     * list.
     */
    public void updateItem(UserInfoItem item) {
        setValueByType(item.getType(),item.getValue());
    }

    /**
     * Types are matched with equals on the string. With no match nothing changes and no redraw is
     * requested. notifyDataSetChanged runs once per matching item, so two items of the same type
     * cause two redraw requests.
     */
    public void setValueByType(final String type, String value) {
        for (UserInfoItem item : items) {
            if (item.getType().equals(type)) {
                item.setValue(value);
                notifyDataSetChanged();
            }
        }
    }

    static class ViewHolder {
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.value_tv)
        TextView valueTv;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
