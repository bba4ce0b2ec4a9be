/*
 * Gives every screen the same helpers: a reusable loading dialog, toasts, an action bar with Up
 * and a title, and EventBus registration. onCreate registers the screen only when its own class
 * declares a @Subscribe method. onDestroy unregisters it, closes the loading dialog and dismisses
 * every dialog still tracked. Dialogs are tracked through onDialogShown and onDialogDismissed,
 * which must be called in pairs so the list stays accurate.
 */
package com.pritario.lulu.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.pritario.lulu.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's screens: loading dialog, toasts, action bar Up and title, and EventBus
 * registration. A screen with @Subscribe methods is registered in onCreate and unregistered in
 * onDestroy, so results that arrive while it is in the background still reach it.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created on first use by showLoading and then reused for the life of the activity.
     */
    private ProgressDialog loadingDialog;

    /**
     * Dialogs shown through DialogUtils and not yet dismissed; onDestroy dismisses them.
     */
    private List<DialogInterface> dialogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws on registering a class without @Subscribe methods.
        setEventBusEnabled(hasSubscribers(this, BaseActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so no event handler runs on the screen while it is being torn down.
        setEventBusEnabled(false);
        hideLoading();
        // Walks a copy, so an onDialogDismissed call made during a dismiss cannot change the list
        // under the loop.
        for (DialogInterface dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * True when the subscriber's class, or a superclass below base, declares a @Subscribe method.
     */
    public static boolean hasSubscribers(Object subscriber, Class<?> base) {
        // Walks from the runtime class up to, but not including, base. For example,
        // AddMomentActivity is checked on its own and its onEventMainThread is found, while
        // AboutActivity declares none and returns false. The loop ends only when it reaches base,
        // so base must be the subscriber's class or one of its superclasses.
        for (Class<?> c = subscriber.getClass(); c != base; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void setEventBusEnabled(boolean enabled) {
        // Checking isRegistered first makes both directions repeatable, because EventBus throws if
        // the same object is registered twice.
        boolean registered = EventBus.getDefault().isRegistered(this);
        if (enabled && !registered) {
            EventBus.getDefault().register(this);
        } else if (!enabled && registered) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Shows the loading dialog; a second call while it shows does nothing.
     */
    protected void showLoading() {
        // Built once with a fixed message; touching outside the dialog does not close it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading_dialog_msg));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Prevents a second show call on a dialog that is already visible.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        // Does nothing if showLoading was never called or the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as showToast; both message overloads only pass the text on.
     */
    protected void showMessage(int resId) {
        showToast(resId);
    }

    protected void showMessage(String text) {
        showToast(text);
    }

    protected void setHomeUpEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /**
     * Only another name for setHomeUpEnabled.
     */
    protected void setBackEnabled(boolean enabled) {
        setHomeUpEnabled(enabled);
    }

    /**
     * Both steps are skipped quietly when the theme has no support action bar.
     */
    protected void configureActionBar(boolean homeUp, String title) {
        setHomeUpEnabled(homeUp);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    protected void setupActionBar(boolean homeUp, String title) {
        configureActionBar(homeUp, title);
    }

    protected void setHomeUpAndTitle(boolean homeUp, int titleRes) {
        configureActionBar(homeUp, getString(titleRes));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen rather than starting a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onDialogShown(Dialog dialog) {
        dialogs.add(dialog);
    }

    public void onDialogDismissed(DialogInterface dialog) {
        dialogs.remove(dialog);
    }
}
