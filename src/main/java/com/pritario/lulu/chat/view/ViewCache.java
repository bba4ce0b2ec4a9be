/*
 * Caches child view lookups per id in a SparseArray stored as the base view's tag.
 */
package com.pritario.lulu.chat.view;

import android.util.SparseArray;
import android.view.View;

public class ViewCache {
    public static <T extends View> T findCachedView(View base, int id) {
        // The base's tag must be null or this SparseArray. An id that is not found is looked up
        // again on each call.
        SparseArray<View> tags = (SparseArray<View>) base.getTag();
        if (tags == null) {
            tags = new SparseArray<View>();
            base.setTag(tags);
        }
        View tag = tags.get(id);
        if (tag == null) {
            tag = base.findViewById(id);
            tags.put(id, tag);
        }
        return (T) tag;
    }
}
