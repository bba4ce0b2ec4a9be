/*
 * Backs a chat ListView with a message list while reusing RecyclerView-style holders. When no row
 * is recycled, getView creates a holder for the message's view type, stores it in the row's tag
 * and binds the message to it. getItemViewType picks one of ten types from the message type and
 * whether MessageConverter counts the message as sent. createViewHolder maps each type to a text,
 * image, audio or location holder on the left or right side. A time label shows on the first row
 * and wherever a message comes more than three minutes after the one before it.
 */
package com.pritario.lulu.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritario.lulu.chat.media.MessageConverter;
import com.pritario.lulu.chat.viewholder.ChatItemAudioHolder;
import com.pritario.lulu.chat.viewholder.ChatItemHolder;
import com.pritario.lulu.chat.viewholder.ChatItemImageHolder;
import com.pritario.lulu.chat.viewholder.ChatItemLocationHolder;
import com.pritario.lulu.chat.viewholder.ChatItemTextHolder;
import com.pritario.lulu.chat.viewholder.CommonViewHolder;
import com.pritario.lulu.entity.ConversationEntity;
import com.pritario.lulu.entity.MessageEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

	private ConversationEntity conversation; // 所加载的会话
	// 存放整个列表的消息记录
	private List<MessageEntity> messages = new ArrayList<>();

	public ChatMessageAdapter(ConversationEntity conversation) {
		super();
		this.conversation = conversation;
	}

	/**
	 * Treats getTime as milliseconds. With messages at 10:00:00 and 10:03:01 the gap is 181000,
	 * over 180000, so the second row shows its time; a gap of exactly 180000 does not.
	 */
	private boolean shouldShowTime(int position) {
		if (position == 0) {
			return true;
		}
		long lastTime = messages.get(position - 1).getTime();
		long currentTime = messages.get(position).getTime();
		return currentTime - lastTime > 3 * 60 * 1000;
	}

	/**
	 * Types 0-3 are received messages and 4-7 sent ones, as decided by MessageConverter.isSend.
	 * Unknown message types map to 8 and 9.
	 */
	private final int typeUnknownLeft = 8;
	private final int typeTextLeft = 0;
	private final int typeImageLeft = 1;
	private final int typeAudioLeft = 2;
	private final int typeLocationLeft = 3;
	private final int typeUnknownRight = 9;
	private final int typeTextRight = 4;
	private final int typeImageRight = 5;
	private final int typeAudioRight = 6;
	private final int typeLocationRight = 7;

	/**
	 * The boolean is true for the left-side types. Unknown types on either side, and any other
	 * value, fall back to a text holder.
	 */
	public RecyclerView.ViewHolder createViewHolder(ViewGroup parent,
			int viewType) {
		switch (viewType) {
		case typeTextLeft:
			return new ChatItemTextHolder(parent.getContext(), parent, true);
		case typeImageLeft:
			return new ChatItemImageHolder(parent.getContext(), parent, true);
		case typeAudioLeft:
			return new ChatItemAudioHolder(parent.getContext(), parent, true);
		case typeLocationLeft:
			return new ChatItemLocationHolder(parent.getContext(), parent, true);
		case typeUnknownLeft:
			return new ChatItemTextHolder(parent.getContext(), parent, true);

		case typeTextRight:
			return new ChatItemTextHolder(parent.getContext(), parent, false);
		case typeImageRight:
			return new ChatItemImageHolder(parent.getContext(), parent, false);
		case typeAudioRight:
			return new ChatItemAudioHolder(parent.getContext(), parent, false);
		case typeLocationRight:
			return new ChatItemLocationHolder(parent.getContext(), parent,
					false);
		case typeUnknownRight:
			return new ChatItemTextHolder(parent.getContext(), parent, false);
		default:
			return new ChatItemTextHolder(parent.getContext(), parent, true);
		}
	}

	public MessageEntity getMessage(int position) {
		return messages.get(position);
	}

	/**
	 * The cast expects every holder from createViewHolder to be a CommonViewHolder of
	 * MessageEntity. Only ChatItemHolder instances get their time label set.
	 */
	public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MessageEntity message = messages.get(position);
		((CommonViewHolder<MessageEntity>) holder).bind(message);
		if (holder instanceof ChatItemHolder) {
			((ChatItemHolder) holder).setTimeVisible(shouldShowTime(position));
		}
	}

	public void addMessage(MessageEntity msg) {
		// A null msg is stored as a null entry.
		messages.addAll(Arrays.asList(msg));
		notifyDataSetChanged();
	}

	/**
	 * Appends in order. After setMessages the list is the caller's own, so this also adds to the
	 * caller's list.
	 */
	public void addMessages(List<MessageEntity> msgs) {
		messages.addAll(msgs);
		notifyDataSetChanged();
	}

	/**
	 * Keeps the passed list itself, not a copy. Null gives an empty list, so getCount is then 0.
	 */
	public void setMessages(List<MessageEntity> mMsgs) {
		if (mMsgs == null) {
			messages = new ArrayList<MessageEntity>();
		} else {
			messages = mMsgs;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		MessageEntity msg = this.messages.get(position);
		// Stays typeUnknownLeft when the entry is null.
		int res = typeUnknownLeft;
		if (msg != null) {
			boolean isSend = MessageConverter.isSend(msg);
			switch (msg.getType()) {
			case Text:
				res = isSend ? typeTextRight : typeTextLeft;
				break;
			case Image:
				res = isSend ? typeImageRight : typeImageLeft;
				break;
			case Voice:
				res = isSend ? typeAudioRight : typeAudioLeft;
				break;
			case Location:
				res = isSend ? typeLocationRight : typeLocationLeft;
				break;
			default:
				res = isSend ? typeUnknownRight : typeUnknownLeft;
				break;
			}
		}
		return res;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its holder. Because getViewTypeCount and getItemViewType are
		// overridden, ListView only passes back rows of the same view type.
		RecyclerView.ViewHolder holder;
		if (convertView == null) {
			holder = createViewHolder(parent, getItemViewType(position));
			holder.itemView.setTag(holder);
		} else {
			holder = (RecyclerView.ViewHolder) convertView.getTag();
		}
		bindViewHolder(holder, position);
		return holder.itemView;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay above the largest type value, 9, because ListView expects getItemViewType to
		// return a value from 0 to this count minus one.
		return 10;
	}

}
