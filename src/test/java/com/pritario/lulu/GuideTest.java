/*
 * Drives the onboarding pager in Robolectric. It checks that there are four pages and that the dot
 * indicators and the start button follow the current page. It also checks that both the start
 * button on the last page and the skip link lead to FirstActivity.
 */
package com.pritario.lulu;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.pritario.lulu.activity.FirstActivity;
import com.pritario.lulu.activity.GuideActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GuideTest extends AppTest {

    /**
     * Gets the drawable resource id that an indicator ImageView's drawable was created from, read
     * through its Robolectric shadow, so a dot's colour can be compared as a resource id.
     */
    private static int dot(GuideActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void swipingMovesDotsAndLastPageStarts() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // With four pages, index 3 is the last one. Moving to page 1 should turn the second dot
        // green and leave the first dot white.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.dot_green, dot(guide, R.id.dot_2_iv));
        assertEquals(R.drawable.dot_white, dot(guide, R.id.dot_1_iv));
        View startButton = guide.findViewById(R.id.quick_start_btn);
        assertEquals(View.GONE, startButton.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, startButton.getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.dot_layout).getVisibility());
        startButton.performClick();
        assertEquals(FirstActivity.class.getName(), next(guide).getComponent().getClassName());

        // A second guide is started so the skip link is tested on its own, apart from the instance
        // the start button already left.
        GuideActivity again = start(GuideActivity.class);
        again.findViewById(R.id.skip_tv).performClick();
        assertEquals(FirstActivity.class.getName(), next(again).getComponent().getClassName());
    }
}
