/*
 * Drives a two-level list of phone-number change records. Each group row shows a friend's avatar
 * and name, the new number, a relative time and a save button, and its children list the former
 * numbers. setLogs splits each record's comma-separated former numbers into a list kept at the
 * same index as the record, and the child methods read from that list. The save button looks up a
 * local contact by a former number, then either offers to save the new number or stores a new
 * update state through the DAO and redraws.
 */
package com.pritario.lulu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.cache.db.PhoneLogDao;
import com.pritario.lulu.data.ContactManager;
import com.pritario.lulu.data.PhoneLogUpdater;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.entity.PhoneLogEntity;
import com.pritario.lulu.utils.ContactSaver;
import com.pritario.lulu.utils.ImageLoader2;
import com.pritario.lulu.utils.PhoneUtils;
import com.pritario.lulu.utils.TimeUtils;
import com.pritario.lulu.wigets.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhoneLogAdapter extends BaseExpandableListAdapter {

    Context context;

    private List<PhoneLogEntity> logs;

    /**
     * Parallel to logs: entry i holds the former numbers of record i, so both must be rebuilt
     * together, as setLogs does.
     */
    private List<List<String>> oldPhones;

    public PhoneLogAdapter(Context context) {
        this.context = context;
        logs = new ArrayList<>();
        oldPhones = new ArrayList<>();
    }

    public PhoneLogEntity getLog(int position) {
        return logs.get(position);
    }

    public String getOldPhone(int groupPosition, int childPosition) {
        return oldPhones.get(groupPosition).get(childPosition);
    }

    public void setLogs(List<PhoneLogEntity> logs) {
        this.logs = logs;
        oldPhones.clear();
        for (int i = 0; i < this.logs.size(); i++) {
            oldPhones.add(new ArrayList<String>());
            // For example, old_phones "111,222" gives two children, "111" and "222". A null or
            // empty value gives an empty child list, since splitting "" would yield one blank
            // child.
            if (!TextUtils.isEmpty(this.logs.get(i).getOld_phones())) {
                for (String phone : this.logs.get(i).getOld_phones().split(",")) {
                    oldPhones.get(i).add(phone);
                }
            }

        }
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getOldPhone(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.phone_log_child_item, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.phoneTv.setText(oldPhones.get(groupPosition).get(childPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return oldPhones.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getLog(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return logs.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.phone_log_group_item, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final PhoneLogEntity entity = logs.get(groupPosition);
        // Name and avatar come from the friend record keyed by the log's user id. When no friend
        // matches, the row shows no name and the default avatar.
        FriendEntity friend = FriendDao.getInstance().getFriendsByUid().get(entity.getUser_id());
        if (friend != null) {
            ImageLoader2.loadThumbnail(holder.avatarIv, friend.getAvatar());
            holder.nameTv.setText(friend.getReal_name());
        } else {
            holder.avatarIv.setImageResource(R.drawable.ic_contact_avatar);
            holder.nameTv.setText("");
        }
        holder.newPhoneTv.setText(entity.getNew_phone());
        // The update time is treated as seconds and multiplied into milliseconds for Date. The
        // 1000L literal makes the product a long, so a value such as 1,500,000,000 does not
        // overflow int.
        holder.timeTv.setText(TimeUtils.formatRelativeTime(new Date(entity.getUpdate_time() * 1000L), false));
        // A record already in the SUCCESS state gets a disabled button and no new listener;
        // because the button is disabled, a listener left from a recycled row cannot fire.
        if (entity.getUpdate_state() == PhoneLogEntity.UpdateState.SUCCESS.getValue()) {
            holder.saveBtn.setEnabled(false);
            holder.saveBtn.setText(R.string.saved);
            holder.saveBtn.setBackgroundResource(R.color.common_green_disable);
        } else {
            holder.saveBtn.setEnabled(true);
            holder.saveBtn.setText(R.string.save);
            holder.saveBtn.setBackgroundResource(R.drawable.btn_login);
            // The listener captures this row's entity, so it is set on each bind to replace the
            // one from a recycled view.
            holder.saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the local contact by the first matching old number; a log without old
                    // numbers has none
                    String[] oldPhones = TextUtils.isEmpty(entity.getOld_phones()) ? new String[0] : entity.getOld_phones().split(",");
                    ContactEntity contact = null;
                    // The oldPhones used here is the local array, which hides the adapter field of
                    // the same name; the lookup key is each number after
                    // PhoneUtils.normalizePhone, not its raw text.
                    for (String oldPhone : oldPhones) {
                        contact = ContactManager.getInstance().getContactsByPhone().get(PhoneUtils.normalizePhone(oldPhone));
                        if (contact != null) {
                            break;
                        }
                    }
                    // Writes the log's new number onto the matched local contact and shows the row
                    // as saved; with no match, a new contact is offered with the number.
                    if (contact == null) {
                        // The contact argument is null here, and the row's state is left
                        // unchanged, so the button stays enabled.
                        ContactSaver.saveContact(context, null, entity.getNew_phone());
                    } else {
                        // The new state is whatever resolveUpdateState returns for all former
                        // numbers and the new one. It is set on the in-memory entity before the
                        // DAO write, so the redraw shows it at once, and a SUCCESS result turns
                        // the button into the disabled saved state.
                        entity.setUpdate_state(PhoneLogUpdater.getInstance().resolveUpdateState(oldPhones, entity.getNew_phone()).getValue());
                        PhoneLogDao.getInstance().updateByUserId(entity.getUser_id(), entity);
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are all 0 in this adapter, so they cannot be reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Holder for a former-number row, kept in the row view's tag.
     */
    static class ChildViewHolder {

        @Bind(R.id.phone_tv)
        TextView phoneTv;

        ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for a group row; it is created once per inflated row and reused while that view is
     * recycled.
     */
    static class GroupViewHolder {

        @Bind(R.id.avatar_iv)
        CircleImageView avatarIv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.new_phone_tv)
        TextView newPhoneTv;
        @Bind(R.id.time_tv)
        TextView timeTv;
        @Bind(R.id.save_btn)
        Button saveBtn;

        GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
