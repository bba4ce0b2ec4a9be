/*
 * Lists one contact's call log entries as rows with a type icon, a result line built from the call
 * duration, and a relative time. formatDuration turns seconds into a minutes-and-seconds string
 * that fills the incoming, outgoing or missed template. An outgoing call with zero duration shows
 * a failure text instead. clearEntities empties the list in place, which also empties the list the
 * caller passed in.
 */
package com.pritario.lulu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritario.lulu.R;
import com.pritario.lulu.entity.CallLogEntity;
import com.pritario.lulu.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class ContactCallLogAdapter extends BaseAdapter {

    private List<CallLogEntity> entities;
    private Context context;

    public ContactCallLogAdapter(Context context, List<CallLogEntity> entities){
        this.context = context;
        this.entities = entities;
    }

    /**
     * Example: 45 gives "45秒", while 125 gives 125/60 = 2 and 125%60 = 5, so "2分5秒". Values below
     * 60, including negative ones, take the first branch.
     */
    private String formatDuration(int time) {
        if (time < 60) {
            return time + "秒";
        } else {
            return time / 60 + "分" + time % 60 + "秒";
        }
    }

    public CallLogEntity getEntity(int position) {
        return entities.get(position);
    }

    public void clearEntities() {
        entities.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactCallLogViewHolder holder;
        // Inflated once per recycled view, and the holder kept in the tag avoids repeating the
        // view lookups.
        if(convertView==null){
            convertView = View.inflate(context, R.layout.contact_call_log_item, null);
            holder = new ContactCallLogViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ContactCallLogViewHolder) convertView.getTag();
        }

        final CallLogEntity log = entities.get(position);
        String duration = formatDuration(log.getLongTime());
        // 1: incoming, 2: outgoing, 3: missed
        switch (log.getType()) {
            case 1:
                holder.resultTv.setText(String.format(context.getString(R.string.incoming_phone_time), duration));
                holder.callLogTypeIv.setImageResource(R.drawable.call_log_type_incoming);
                holder.callLogTypeIv.setVisibility(View.VISIBLE);
                break;
            case 2:
                // A zero duration counts as an outgoing call that never connected.
                if (log.getLongTime() == 0) {
                    holder.resultTv.setText(R.string.outgoing_phone_failed);
                } else {
                    holder.resultTv.setText(String.format(context.getString(R.string.outgoing_phone_time), duration));
                }
                holder.callLogTypeIv.setImageResource(R.drawable.call_log_type_outgoing);
                holder.callLogTypeIv.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.resultTv.setText(String.format(context.getString(R.string.missed_phone_time), duration));
                holder.callLogTypeIv.setImageResource(R.drawable.call_log_type_missed);
                holder.callLogTypeIv.setVisibility(View.VISIBLE);
                break;
            // Unknown types show the create_contact text and hide the icon while keeping its
            // layout space.
            default:
                holder.resultTv.setText(R.string.create_contact);
                holder.callLogTypeIv.setVisibility(View.INVISIBLE);
                break;
        }
        // getTime is read as epoch milliseconds by Date, while the duration comes separately from
        // getLongTime.
        holder.timeTv.setText(TimeUtils.formatRelativeTime(new Date(log.getTime()), true));

        return convertView;
    }
}
