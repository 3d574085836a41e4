/*
 * Checks the first-launch path: splash starts guidance, guidance starts login, and afterwards
 * CacheUtil reports that guidance has been seen.
 */
package com.yy.teacher;

import static org.junit.Assert.assertTrue;

import com.yy.teacher.activity.GuidanceActivity;
import com.yy.teacher.activity.LoginActivity;
import com.yy.teacher.activity.SplashActivity;
import com.yy.teacher.utils.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchGoesThroughGuidanceToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuidanceActivity guidance = Screens.next(splash, GuidanceActivity.class);
        Screens.next(guidance, LoginActivity.class);
        // The flag is read through the guidance screen, because it is the screen that moved on to
        // login.
        assertTrue(CacheUtil.getGuided(guidance));
    }
}
