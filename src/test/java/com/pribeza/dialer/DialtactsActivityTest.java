/*
 * Starts the main tabbed screen with Robolectric and checks its five tabs and their activities,
 * with only the fourth flagged as favourites. It also calls the uncaught exception handler that
 * the screen installs, which must schedule an alarm to start the screen again and then kill the
 * process. After each test the handler that was in place before setup is put back, so later tests
 * don't inherit it.
 */
package com.pribeza.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DialtactsActivityTest {
    /**
     * Captured when the test instance is created, before setUp starts the screen, so this is the
     * handler from before the screen's.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    private DialtactsActivity main;

    @Before
    public void setUp() {
        HostProviders.register();
        main = Robolectric.buildActivity(DialtactsActivity.class).setup().get();
    }

    @After
    public void restoreHandler() {
        // Puts the earlier handler back so later tests don't run the screen's restart handler.
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void mainScreenHostsItsFiveTabs() {
        TabHost tabs = main.getTabHost();
        assertEquals(5, tabs.getTabWidget().getTabCount());
        Class<?>[] screens = { TwelveKeyDialer.class, RecentCallsListActivity.class, ContactsListActivity.class,
                ContactsListActivity.class, VoiceMailActivity.class };
        for (int tab = 0; tab < screens.length; tab++) {
            // Switching tabs starts each tab's activity through the local activity manager.
            tabs.setCurrentTab(tab);
            Activity screen = main.getLocalActivityManager().getCurrentActivity();
            assertEquals(screens[tab], screen.getClass());
            // Only tab 3, the second contacts list, is asked for favourites.
            assertEquals(tab == 3, screen.getIntent().getBooleanExtra("favorites", false));
        }
    }

    @Test
    public void anUncaughtExceptionSchedulesTheRestart() {
        // Calls the installed handler directly, so nothing is really thrown on the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm's pending intent, as the shadow saved it, must start the main screen.
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DialtactsActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // The shadow records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
