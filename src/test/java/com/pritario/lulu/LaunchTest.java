/*
 * Checks where LoadingActivity sends the user. The guide appears on a first launch and
 * FirstActivity afterwards, and MainActivity exactly once after the user chose to enter without
 * logging in.
 */
package com.pritario.lulu;

import com.pritario.lulu.activity.FirstActivity;
import com.pritario.lulu.activity.GuideActivity;
import com.pritario.lulu.activity.LoadingActivity;
import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.common.AppPreferences;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsGuideThenEntryScreen() {
        // The first start goes to the guide and the second to FirstActivity, so the first launch
        // must leave the guide marked as seen.
        assertEquals(GuideActivity.class.getName(), next(start(LoadingActivity.class)).getComponent().getClassName());
        assertEquals(FirstActivity.class.getName(), next(start(LoadingActivity.class)).getComponent().getClassName());
    }

    @Test
    public void enteringWithoutLoginOpensMainAtNextLaunch() {
        // Marks guide version 1 as seen so that LoadingActivity skips the guide.
        AppPreferences.getInstance().updateGuideVersion(1);
        FirstActivity first = start(FirstActivity.class);
        first.findViewById(R.id.no_login_enter_tv).performClick();
        assertEquals(MainActivity.class.getName(), next(first).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next(start(LoadingActivity.class)).getComponent().getClassName());
        // the choice is used once
        assertEquals(FirstActivity.class.getName(), next(start(LoadingActivity.class)).getComponent().getClassName());
    }
}
