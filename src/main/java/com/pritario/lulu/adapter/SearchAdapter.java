/*
 * Shows contact search results, where each row has an avatar, a name and a phone number, with the
 * matched part highlighted according to how the contact was found. A contact whose normalized
 * number belongs to a friend gets the friend's photo and a user badge, and any other gets a
 * colored letter avatar. The friend map is read once in the constructor and reused for every row.
 */
package com.pritario.lulu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.entity.Contacts;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.utils.HighlightUtils;
import com.pritario.lulu.utils.ImageLoader2;
import com.pritario.lulu.utils.PhoneUtils;
import com.pritario.lulu.wigets.CircleImageView;

import java.util.List;
import java.util.Map;

public class SearchAdapter extends BaseAdapter {

    private Context context;

    private List<Contacts> contacts;

    private Map<String, FriendEntity> friendsByPhone;

    /**
     * Five backgrounds for letter avatars; getView indexes them with the first character modulo 5,
     * so that literal has to match this array's length.
     */
    private int[] avatarBackgrounds = {
            R.drawable.avatar_bg_blue,
            R.drawable.avatar_bg_green,
            R.drawable.avatar_bg_purple,
            R.drawable.avatar_bg_red,
            R.drawable.avatar_bg_yellow
    };

    public SearchAdapter(Context context, List<Contacts> contacts) {
        this.context = context;
        this.contacts = contacts;
        friendsByPhone = FriendDao.getInstance().getFriendsByPhone();
    }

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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.contact_item, null);
            holder = new ViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Contacts contact = getContact(position);
        // The contact's number is normalized before the lookup, so the map must be keyed by
        // normalized numbers for a friend to be found.
        FriendEntity friend = friendsByPhone.get(PhoneUtils.normalizePhone(contact.getPhoneNumber()));
        if (friend != null) {
            // Both branches set the visibility of all three avatar views, since a recycled row may
            // still show the other branch's state.
            holder.avatarTv.setVisibility(View.GONE);
            holder.avatarIv.setVisibility(View.VISIBLE);
            ImageLoader2.loadThumbnail(holder.avatarIv, friend.getAvatar());
            holder.userIv.setVisibility(View.VISIBLE);
        } else {
            // Letter avatar with a background picked from the first character
            holder.avatarIv.setVisibility(View.GONE);
            holder.avatarTv.setVisibility(View.VISIBLE);
            // The name must be non-empty because its first char is read. A char is never negative,
            // so the index runs from 0 to 4; for example, 'A' is 65, and 65 % 5 is 0, giving the
            // blue background.
            holder.avatarTv.setText(contact.getName().charAt(0)+"");
            holder.avatarTv.setBackgroundResource(avatarBackgrounds[contact.getName().charAt(0) % 5]);
            holder.userIv.setVisibility(View.GONE);
        }

        holder.phoneNumberTv.setVisibility(View.VISIBLE);
        // Only the field that matched is highlighted with the keywords; the other is set plainly,
        // or through the one-argument highlight for the phone number.
        switch (contact.getSearchByType()) {
            case SearchByNull:
                holder.nameTv.setText(contact.getName());
                HighlightUtils.highlight(holder.phoneNumberTv, contact.getPhoneNumber());
                break;
            case SearchByPhoneNumber:
                holder.nameTv.setText(contact.getName());
                HighlightUtils.highlight(holder.phoneNumberTv, contact.getPhoneNumber(), contact.getMatchKeywords().toString());
                break;
            case SearchByName:
                HighlightUtils.highlight(holder.nameTv, contact.getName(), contact.getMatchKeywords().toString());
                HighlightUtils.highlight(holder.phoneNumberTv, contact.getPhoneNumber());
                break;
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.avatar_tv)
        TextView avatarTv;
        @Bind(R.id.avatar_iv)
        CircleImageView avatarIv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.phone_number_tv)
        TextView phoneNumberTv;
        @Bind(R.id.user_iv)
        ImageView userIv;

        final SearchAdapter adapter;

        ViewHolder(SearchAdapter adapter, View view) {
            this.adapter = adapter;
            ButterKnife.bind(this, view);
        }
    }
}
