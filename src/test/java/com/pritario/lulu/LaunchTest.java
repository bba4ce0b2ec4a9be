package com.pritario.lulu;

import com.pritario.lulu.activity.FirstActivity;
import com.pritario.lulu.activity.GuideActivity;
import com.pritario.lulu.activity.LoadingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsGuideThenEntryScreen() {
        assertEquals(GuideActivity.class.getName(), next(start(LoadingActivity.class)).getComponent().getClassName());
        assertEquals(FirstActivity.class.getName(), next(start(LoadingActivity.class)).getComponent().getClassName());
    }
}
