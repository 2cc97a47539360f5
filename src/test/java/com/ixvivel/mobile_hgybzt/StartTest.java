/*
 * Checks that launch ends on HomeActivity and that the banner, once its adapter is set, has added
 * one indicator dot per banner.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ixvivel.mobile_hgybzt.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the launcher through the agreement, permissions and splash to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void launcherReachesHomeWithTheServersBanner() throws Exception {
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        final ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
        final ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
        // The adapter is set only after the banners load, so the dots are counted after this wait.
        waitUntil(() -> banner.getAdapter() != null, 20000);
        // the seed data holds three home-page banners (catory 3): one dot each
        assertEquals(3, dots.getChildCount());
    }
}
