/*
 * Base activity for chat screens: on creation it locks the screen to portrait and keeps the
 * activity itself in context. Helpers set the action-bar title from a string or resource id, show
 * short toasts, and pin menu items as always visible with text, while the action-bar home button
 * acts as a back press.
 */
package com.pritario.lulu.chat.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.Toast;

public class BaseActivity extends FragmentActivity {
    /**
     * Set to this in onCreate, so it is null before that call.
     */
    protected Context context;

    protected void setTitleRes(int id) {
        String text = getString(id);
        setActionBarTitle(text);
    }

    protected void setShowAsActionAlways(MenuItem item) {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    protected void setActionBarTitle(String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // A null title keeps the current title, but the logo and up-arrow settings below are
            // still applied.
            if (title != null) {
                actionBar.setTitle(title);
            }
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void showToastRes(int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context=this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed here and returns true; every other id gets the superclass result.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
