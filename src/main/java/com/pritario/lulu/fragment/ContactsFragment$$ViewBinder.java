/*
 * Wires ContactsFragment's four view fields to the views in its inflated layout, and clears them
 * again. bind looks each view up by id and casts it to the field's type; a missing view is an
 * error whose message uses the quoted field name. unbind sets the same four fields to null, so the
 * fragment holds no views once its own view is gone.
 */
package com.pritario.lulu.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class ContactsFragment$$ViewBinder<T extends ContactsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.search_bar, "field 'searchBar'");
        target.searchBar = finder.castView(view, R.id.search_bar, "field 'searchBar'");
        view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = finder.castView(view, R.id.listview, "field 'listview'");
        view = finder.findRequiredView(source, R.id.letter_view, "field 'letterView'");
        target.letterView = finder.castView(view, R.id.letter_view, "field 'letterView'");
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    }

    @Override
    public void unbind(T target) {
        target.searchBar = null;
        target.listview = null;
        target.letterView = null;
        target.progressBar = null;
    }
}
