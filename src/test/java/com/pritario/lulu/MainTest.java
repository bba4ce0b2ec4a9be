/*
 * Covers MainActivity's tab host. The bottom tabs show one top-level fragment and hide the others,
 * the action-bar titles switch LeftFragment's pages, and back does not finish the activity.
 * Without permissions the activity first asks for them with request code 1 and adds its fragments
 * only after the result, even a denial, which it reports in a toast.
 */
package com.pritario.lulu;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.fragment.ContactsFragment;
import com.pritario.lulu.fragment.LeftFragment;
import com.pritario.lulu.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTest {

    /**
     * Returns the first added fragment of the given type, and fails the test when there is none.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type + " not added");
    }

    @Test
    public void tabsSwitchFragmentsAndPages() {
        grant(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        MainActivity main = start(MainActivity.class);
        LeftFragment left = fragment(main, LeftFragment.class);
        assertTrue(left.isVisible());
        assertTrue(fragment(main, ContactsFragment.class).isHidden());

        // Tabs hide and show fragments rather than replacing them, so the same LeftFragment
        // instance is still valid after returning to tab1.
        main.findViewById(R.id.tab2).performClick();
        idle();
        assertTrue(left.isHidden());
        assertTrue(fragment(main, ContactsFragment.class).isVisible());
        main.findViewById(R.id.tab4).performClick();
        idle();
        assertTrue(fragment(main, MeFragment.class).isVisible());
        assertTrue(fragment(main, ContactsFragment.class).isHidden());

        main.findViewById(R.id.tab1).performClick();
        idle();
        assertTrue(left.isVisible());
        // The message title leaves isPageSelected false and the call title makes it true, so the
        // two titles select LeftFragment's two pages.
        main.getSupportActionBar().getCustomView().findViewById(R.id.message_tv).performClick();
        assertFalse(left.isPageSelected());
        main.getSupportActionBar().getCustomView().findViewById(R.id.call_tv).performClick();
        assertTrue(left.isPageSelected());

        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void withoutPermissionsItAsksShowsDeniedAndStillOpens() {
        MainActivity main = start(MainActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Fragments are added only after the permission result, so the fragment list is still
        // null.
        assertNull(main.getSupportFragmentManager().getFragments());
        // -1 is PERMISSION_DENIED for both. The toast then names both permissions, joined by the
        // "and" string and formatted into no_permission, and the pages open anyway.
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1, -1});
        idle();
        assertEquals(String.format(main.getString(R.string.no_permission),
                main.getString(R.string.read_call_log) + main.getString(R.string.and) + main.getString(R.string.read_contacts)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(fragment(main, LeftFragment.class).isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_container).getVisibility());
    }
}
