/*
 * Turns a list of call log entries into rows showing a name or formatted number, a location lookup
 * for numbers with no name, a relative time and a call-type icon. A missing name is looked up in
 * the phone-keyed contact map of ContactManager, and a found name is written back into the entity.
 * The detail button opens ContactInfoActivity with either the matching contact or the raw number.
 * The list is held by reference, so setEntities and removeEntity change what getView reads and
 * then ask the list to redraw.
 */
package com.pritario.lulu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritario.lulu.R;
import com.pritario.lulu.activity.ContactInfoActivity;
import com.pritario.lulu.data.CarrierLocator;
import com.pritario.lulu.data.ContactManager;
import com.pritario.lulu.entity.CallLogEntity;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.utils.PhoneUtils;
import com.pritario.lulu.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class CallLogAdapter extends BaseAdapter {

    private List<CallLogEntity> entities;
    Context context;

    public CallLogAdapter(Context context,List<CallLogEntity> logs){
        this.context = context;
        this.entities = logs;
    }

    public CallLogEntity getEntity(int position) {
        return entities.get(position);
    }

    public void setEntities(List<CallLogEntity> logs){
        this.entities = logs;
        notifyDataSetChanged();
    }

    public void removeEntity(int position) {
        entities.remove(position);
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
        // Every row returns id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallLogViewHolder holder;
        // Rows are inflated once and reused, and the holder stored in the tag spares the view
        // lookups when a row is recycled.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.calllog_item,null);
            holder = new CallLogViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (CallLogViewHolder) convertView.getTag();
        }
        final CallLogEntity entity = entities.get(position);
        String name = null;

        // With no name, the contact found by the normalized number names the entity and this row.
        if(entity.getName()==null || "".equals(entity.getName())){
            // An entity with no match is given an empty name, which leaves name null so the number
            // path below runs. On the next bind that empty name sends it through this lookup
            // again, so a contact added later is picked up.
            ContactEntity con = ContactManager.getInstance().getContactsByPhone().get(PhoneUtils.normalizePhone(entity.getPhoneNumber()));
            if(con!=null){
                entity.setName(con.getName());
                name = con.getName();
            }else{
                entity.setName("");
            }
        }else{
            name = entity.getName();
        }
        // For a named entry, the name line shows the name and the second line shows the formatted
        // number. For an unknown number, the name line shows the number, and the second line
        // starts empty until CarrierLocator fills it.
        if(name!=null){
            holder.tvName.setText(name);
            // Untagged, so a lookup still running for the recycled row's number doesn't show.
            holder.tvLocation.setTag(null);
            holder.tvLocation.setText(PhoneUtils.formatPhone(entity.getPhoneNumber()));
        }else{
            holder.tvName.setText(PhoneUtils.formatPhone(entity.getPhoneNumber()));
            // Cleared first so that a recycled row does not keep the previous number's location
            // while showLocation supplies the new one.
            holder.tvLocation.setText("");
            CarrierLocator.getInstance().showLocation(entity.getPhoneNumber(), holder.tvLocation);
        }
        holder.tvTime.setText(TimeUtils.formatRelativeTime(new Date(entity.getTime()), true));
        // 1: incoming, 2: outgoing, 3: missed
        switch (entity.getType()){
            case 1:
                holder.tvName.setTextColor(Color.BLACK);
                holder.ivCallLogType.setImageResource(R.drawable.call_log_type_incoming);
                holder.ivCallLogType.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.tvName.setTextColor(Color.BLACK);
                holder.ivCallLogType.setImageResource(R.drawable.call_log_type_outgoing);
                holder.ivCallLogType.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.tvName.setTextColor(Color.RED);
                holder.ivCallLogType.setImageResource(R.drawable.call_log_type_missed);
                holder.ivCallLogType.setVisibility(View.VISIBLE);
                break;
            // Any other type hides the icon but keeps its space, since INVISIBLE still takes
            // layout room.
            default:
                holder.tvName.setTextColor(Color.BLACK);
                holder.ivCallLogType.setVisibility(View.INVISIBLE);
                break;
        }
        // A new listener is set on each bind, so a recycled row opens its current entry. The
        // contact is looked up again at click time instead of reusing the lookup made for the
        // name.
        holder.ivCalldetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ContactInfoActivity.class);
                final ContactEntity contact = ContactManager.getInstance().getContactsByPhone()
                        .get(PhoneUtils.normalizePhone(entity.getPhoneNumber()));
                if(contact!=null){
                    intent.putExtra("contact",contact);
                }else{
                    intent.putExtra("strange_phone",entity.getPhoneNumber());
                }
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
