/*
 * Generic RecyclerView holder base: it inflates the given layout against the parent without
 * attaching it, letting RecyclerView add the view itself, and leaves bind to subclasses.
 */
package com.pritario.lulu.chat.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class CommonViewHolder<T> extends RecyclerView.ViewHolder {

    public CommonViewHolder(Context context, ViewGroup parent,
                            int layoutRes) {
        super(LayoutInflater.from(context).inflate(
                layoutRes, parent, false));
    }

    /**
     * Returns the context the item view was inflated with.
     */
    public Context getContext() {
        return itemView.getContext();
    }

    public abstract void bind(T data);
}
