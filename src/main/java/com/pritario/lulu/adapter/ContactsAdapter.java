/*
 * Feeds a sectioned contacts list to a ListView, with one row for each contact. Two parallel lists
 * give each section's title and the position of its first row. getSectionForPosition maps a row to
 * its section by a binary search over those start positions, and the pinned-header methods use it
 * to choose the header's state and text. onScroll passes the first visible row to a
 * PinnedHeaderListView, and currentSection caches the last header section for
 * getCurrentSectionTitle and the callback. Row 0 is drawn as a fixed friends entry and never from
 * its contact.
 */
package com.pritario.lulu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.utils.ImageLoader2;
import com.pritario.lulu.wigets.CircleImageView;
import com.pritario.lulu.wigets.PinnedHeaderAdapter;
import com.pritario.lulu.wigets.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        SectionIndexer, PinnedHeaderAdapter {
    private Context context;

    // 数据
    private List<ContactEntity> contacts;
    /**
     * Index i in both lists describes section i, so the two lists must be the same length. The
     * start positions must be ascending, or the binary search in getSectionForPosition gives wrong
     * sections.
     */
    private List<String> sectionTitles;
    private List<Integer> sectionPositions;

    // Section位置
    private int pendingSection = -1;
    /**
     * Stays -1 until configurePinnedHeader first sees a different section. From then on it holds
     * the section whose title is in the header, so the header text and the callback change only
     * when the section changes.
     */
    private int currentSection = -1;

    // section变化
    private StringCallback sectionListener;

    // 头像背景
    private static int[] avatarBackgrounds = new int[]{
            R.drawable.avatar_bg_blue,
            R.drawable.avatar_bg_green,
            R.drawable.avatar_bg_purple,
            R.drawable.avatar_bg_red,
            R.drawable.avatar_bg_yellow};

    /**
     * Keeps the given lists by reference, not as copies. contacts must be non-null here because
     * getCount reads its size; only updateData turns a null list into an empty one.
     */
    public ContactsAdapter(Context context, List<ContactEntity> contacts, List<String> sectionTitles, List<Integer> sectionPositions) {
        this.context = context;
        this.contacts = contacts;
        this.sectionTitles = sectionTitles;
        this.sectionPositions = sectionPositions;
    }

    /**
     * Picks one of the five backgrounds from the first character's code modulo 5, so a given
     * initial always gets the same colour. For example, 'A' is 65, and 65 % 5 = 0 selects the blue
     * background. A null or empty name also gets index 0.
     */
    public static int getAvatarBackground(String name) {
        int backgroundId;
        if (!TextUtils.isEmpty(name)) {
            int code = (int) name.charAt(0);
            backgroundId = avatarBackgrounds[code % avatarBackgrounds.length];
        } else {
            backgroundId = avatarBackgrounds[0];
        }
        return backgroundId;
    }

    public ContactEntity getContact(int position) {
        return contacts.get(position);
    }

    /**
     * Returns null unless currentSection is 0 or above and below the number of section positions.
     */
    public String getCurrentSectionTitle() {
        // The bound is checked against sectionPositions, but the title is read from sectionTitles,
        // which is one more reason the two lists must match in length.
        String title = sectionPositions.size() > currentSection && currentSection >= 0 ? sectionTitles.get(currentSection) : null;
        return title;
    }

    @Override
    public void configurePinnedHeader(View header, int position) {
        // The view lookup and the callback run only when the section differs from the cached one,
        // not on every scroll frame. While both the cached section and this one are -1, nothing
        // happens.
        int section = getSectionForPosition(position);
        if (currentSection != section) {
            currentSection = section;
            String title = (String) getSections()[section];

            TextView headerTextView = (TextView) header
                    .findViewById(R.id.friends_list_header_text);
            headerTextView.setText(title);

            // 通知Section变化
            if (sectionListener != null) {
                sectionListener.onResult(title);
            }
        }

    }

    // 设置section监听
    public void setSectionListener(StringCallback sectionListener) {
        this.sectionListener = sectionListener;
    }

    /**
     * Replaces all three lists and redraws. A null contacts list becomes an empty list, so
     * getCount returns 0, but the two section lists are stored as given.
     */
    public void updateData(List<ContactEntity> contacts,
                           List<String> sectionTitles, List<Integer> sectionPositions) {
        if (contacts == null) {
            this.contacts = new ArrayList<>();
        } else {
            this.contacts = contacts;
        }

        this.sectionTitles = sectionTitles;
        this.sectionPositions = sectionPositions;

        notifyDataSetChanged();
    }

    /**
     * Row 0 and negative positions keep the header gone. Other rows push the header up when the
     * row sits just before the next section's start, and show it otherwise. With starts [1, 4],
     * position 3 is in section 0 and 3 == 4 - 1, so the header is pushed up; position 2 gives
     * visible. In the last section getPositionForSection(section + 1) returns -1, so the header
     * stays visible.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        // 0: 隐藏, 1: 显示, 2: 被推上去
        int state = PINNED_HEADER_GONE;

        if (position <= 0) {
            return state;
        }

        // The header stays gone only while pendingSection equals this exact position. Any other
        // position resets pendingSection to -1.
        if (pendingSection != -1 && pendingSection == position) {
            return state;
        } else {
            pendingSection = -1;
        }

        int section = getSectionForPosition(position);
        int nextPos = getPositionForSection(section + 1);

        if (nextPos != -1 && position == nextPos - 1) {
            state = PINNED_HEADER_PUSHED_UP;
        } else {
            state = PINNED_HEADER_VISIBLE;
        }

        return state;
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
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns -1 for any section outside the title list. This includes section + 1 past the
        // last section, which getPinnedHeaderState depends on.
        int position = -1;
        if (section >= 0 && section < sectionTitles.size()) {
            position = sectionPositions.get(section);
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = -1;
        if (position >= 0 && position < getCount()) {
            // An exact hit is the section that starts at this row. A miss returns -(insertion
            // point) - 1, and -section - 2 turns that into insertion point - 1, the last section
            // starting before the row. With starts [1, 4, 9], position 6 misses with insertion
            // point 2, giving -3, and 3 - 2 = 1. A row before the first start gives -1.
            section = Arrays.binarySearch(sectionPositions.toArray(), position);
            section = section < 0 ? -section - 2 : section;
        }
        return section;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles.toArray();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.contact_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 顶部:Lulu friends列表
        if (position == 0) {
            holder.firstCharLayout.setVisibility(View.GONE);
            holder.avatarIv.setVisibility(View.GONE);
            holder.avatarTv.setVisibility(View.VISIBLE);
            // Clears any letter left over from a reused contact row, so only the friends
            // background shows.
            holder.avatarTv.setText(null);
            holder.avatarTv.setBackgroundResource(R.drawable.contact_list_friend);
            holder.nameTv.setText(R.string.lulu_friends);
            holder.userIv.setVisibility(View.GONE);
        } else {
            ContactEntity entity = this.contacts.get(position);

            // 用户信息
            FriendEntity friendInfo = entity.getFriendInfo();

            // 首字母
            int section = getSectionForPosition(position);
            // The letter header shows on the first row of each section, and also on row 1, because
            // row 0 carries no header. With starts [1, 4], rows 1 and 4 show their letters and
            // rows 2 and 3 hide them.
            if (getPositionForSection(section) == position || position == 1) {
                holder.firstCharLayout.setVisibility(View.VISIBLE);
                holder.firstCharTv.setText(this.sectionTitles.get(section));
            } else {
                holder.firstCharLayout.setVisibility(View.GONE);
            }

            // 姓名
            holder.nameTv.setText(entity.getName());
            // 头像,用户图标
            if (friendInfo != null) { // 已注册用户，显示用户头像
                holder.avatarTv.setVisibility(View.GONE);
                holder.avatarIv.setVisibility(View.VISIBLE);

                ImageLoader2.loadThumbnail(holder.avatarIv, friendInfo.getAvatar());
                holder.userIv.setVisibility(View.VISIBLE);
            } else { // 未注册用户
                holder.avatarIv.setVisibility(View.GONE);
                holder.avatarTv.setVisibility(View.VISIBLE);

                // An unregistered contact shows the first character of its name on a background
                // chosen from that same character, so the letter and colour agree. An empty name
                // gives blank text and the first background.
                String avatar = TextUtils.isEmpty(entity.getName()) ? "" : (entity.getName().charAt(0) + "");
                holder.avatarTv.setText(avatar);
                holder.avatarTv.setBackgroundResource(ContactsAdapter.getAvatarBackground(entity.getName()));
                holder.userIv.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Only a PinnedHeaderListView is told the first visible row. Scroll events from any other
        // list are ignored, so this adapter must be that list's scroll listener for the header to
        // follow.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * ContactsAdapter$ViewHolder$$ViewBinder fills these fields when the constructor calls
     * ButterKnife.bind. The fields are package-private so that binder can assign them.
     */
    static class ViewHolder {
        @Bind(R.id.avatar_iv)
        CircleImageView avatarIv;
        @Bind(R.id.avatar_tv)
        TextView avatarTv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.first_char_tv)
        TextView firstCharTv;
        @Bind(R.id.first_char_layout)
        LinearLayout firstCharLayout;
        @Bind(R.id.user_iv)
        ImageView userIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
