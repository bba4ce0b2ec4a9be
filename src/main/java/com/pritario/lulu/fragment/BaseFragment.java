/*
 * Gives subclasses EventBus hookup tied to the view lifecycle and short toast helpers. A subclass
 * that overrides onActivityCreated or onDestroyView must call super. Otherwise it never receives
 * events, or keeps receiving them after its view is gone.
 */
package com.pritario.lulu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.pritario.lulu.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments. A fragment with @Subscribe methods is registered on EventBus while
 * its view exists: from onActivityCreated (before a subclass posts to itself there) to
 * onDestroyView (before its bound views are cleared).
 */
public class BaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws on registering a class without @Subscribe methods.
        if (BaseActivity.hasSubscribers(this, BaseFragment.class) && !EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard avoids a second register call, which EventBus rejects with an
            // exception.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Fragments without subscriber methods were never registered, so this check lets them skip
        // unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Resolves the text through the fragment's getString, which needs the fragment to be attached.
     */
    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
