/*
 * Tests the moments feed on the third tab. Moments added through AddMomentActivity appear only
 * after a pull-to-refresh, newest first, and the like button toggles the count. After a fresh
 * process, a pull loads the moments again. openFeed sets the main and discover fields that the
 * other helpers read, and checks that the third title bar is shown.
 */
package com.pritario.lulu;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritario.lulu.activity.AddMomentActivity;
import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.fragment.DiscoverFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MomentsTest extends AppTest {

    private MainActivity main;
    private DiscoverFragment discover;

    private ListView openFeed() {
        grant(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        main = start(MainActivity.class);
        main.findViewById(R.id.tab3).performClick();
        idle();
        assertEquals(View.VISIBLE, main.getSupportActionBar().getCustomView().findViewById(R.id.title_layout3).getVisibility());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment) {
                discover = (DiscoverFragment) f;
            }
        }
        return (ListView) discover.getView().findViewById(R.id.listview);
    }

    /** The feed's pull-to-refresh fires (a drag can't run its animation here). */
    private void pull() {
        View layout = discover.getView().findViewById(R.id.refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    private void addMoment(String text) throws Exception {
        main.getSupportActionBar().getCustomView().findViewById(R.id.add_moment).performClick();
        Intent intent = next(main);
        // Robolectric does not launch started activities itself, so the intent main started is
        // used to build AddMomentActivity by hand.
        AddMomentActivity add = Robolectric.buildActivity(AddMomentActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.text_edt)).setText(text);
        add.findViewById(R.id.send_btn).performClick();
        // Sending finishes later, so the test waits until the screen finishes before refreshing.
        await(add::isFinishing);
    }

    private static String text(ListView list, int row, int id) {
        // Inflates a fresh row each time, so the text shows the adapter's current data.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void addedMomentsArriveOnTopAtRefreshLikesToggleAndARestartedAppShowsThemAgain() throws Exception {
        signUp("13977770001");
        ListView list = openFeed();
        addMoment("第一条");
        pull();
        // The new moment is not listed until a refresh loads it.
        await(() -> list.getCount() == 1);
        assertEquals("第一条", text(list, 0, R.id.text_tv));

        addMoment("第二条");
        pull();
        await(() -> list.getCount() == 2);
        assertEquals("第二条", text(list, 0, R.id.text_tv));
        assertEquals("第一条", text(list, 1, R.id.text_tv));

        // The first tap takes the count from 0 to 1. The second tap is made on a newly inflated
        // row so it sees the current state, and it brings the count back to 0.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.like_iv).performClick();
        assertEquals("1", text(list, 0, R.id.like_tv));
        list.getAdapter().getView(0, null, list).findViewById(R.id.like_iv).performClick();
        assertEquals("0", text(list, 0, R.id.like_tv));

        freshProcess();
        // The restarted app shows an empty feed until a pull brings both moments back.
        ListView again = openFeed();
        pull();
        await(() -> again.getCount() == 2);
    }

    @Test
    public void emptyMomentIsRefusedAndAFailedRefreshShowsItsMessage() throws Exception {
        ListView list = openFeed();
        main.getSupportActionBar().getCustomView().findViewById(R.id.add_moment).performClick();
        AddMomentActivity add = Robolectric.buildActivity(AddMomentActivity.class, next(main)).setup().get();
        // With the text field empty the send is refused at once, so the screen stays open and
        // shows add_moment_empty.
        add.findViewById(R.id.send_btn).performClick();
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.add_moment_empty), ShadowToast.getTextOfLatestToast());

        pull();   // a visitor: the server refuses
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refused refresh leaves the list empty.
        assertTrue(list.getCount() == 0);
    }
}
