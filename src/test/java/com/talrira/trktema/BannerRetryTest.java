/*
 * Runs ThemeActivity under Robolectric with a synchronous test WorkManager and counts the work
 * tagged WIFIJOB by state. setUp clears the shared LocalBroadcastManager and sets up KeyboardApp
 * and WorkManager before each test. start opens the screen, offline if asked, and idles the main
 * looper so that failures and broadcasts are handled. jobs lists the tagged work, and each test
 * then drives broadcasts, constraint changes or lifecycle steps and checks the counts.
 */
package com.talrira.trktema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.talrira.trklavye.latin.KeyboardApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A classic banner failing offline schedules one WIFIJOB; its run reloads the banners;
 * leaving the screen cancels it. Every banner load fails in the ads stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerRetryTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The broadcast manager is a singleton that would keep the screens of earlier tests.
        Field shared = LocalBroadcastManager.class.getDeclaredField("mInstance");
        shared.setAccessible(true);
        shared.set(null, null);
        app = RuntimeEnvironment.getApplication();
        KeyboardApp.installHostProviders();
        // The SynchronousExecutor runs work on the calling thread, so a job's state can be read as
        // soon as its constraints are met.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        KeyboardApp.install(app, 32, true, true);
    }

    private ActivityController<ThemeActivity> start(boolean online) {
        if (!online) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network info, code that asks ConnectivityManager for the active
            // network finds the device offline.
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        Intent intent = new Intent(app, ThemeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityController<ThemeActivity> controller =
                Robolectric.buildActivity(ThemeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle(); // the banners fail, the broadcasts are delivered
        return controller;
    }

    private List<WorkInfo> jobs(WorkInfo.State state) throws Exception {
        List<WorkInfo> found = new ArrayList<>();
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosByTag("WIFIJOB").get()) {
            // A null state matches every state, so cancelled and succeeded jobs are counted as
            // well.
            if (state == null || info.getState() == state) {
                found.add(info);
            }
        }
        return found;
    }

    @Test
    public void offlineFailingBannersScheduleOneJobWhoseRunReloadsTheBanners() throws Exception {
        start(false);
        List<WorkInfo> scheduled = jobs(null);
        assertEquals(1, scheduled.size());
        WorkInfo job = scheduled.get(0);
        assertEquals(WorkInfo.State.ENQUEUED, job.getState());
        // The job waits for any connected network, not for a particular kind.
        assertEquals(NetworkType.CONNECTED, job.getConstraints().getRequiredNetworkType());

        // Another failing banner's request while the job waits adds none.
        LocalBroadcastManager.getInstance(app)
                .sendBroadcast(new Intent(ThemesClassicFragment.START_TASK_CONNECTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, jobs(null).size());

        // The job runs: ACTION_DONE reloads both tabs' banners; the classic ones fail again while
        // still offline, which schedules a new job.
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(job.getId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, jobs(WorkInfo.State.SUCCEEDED).size());
        assertEquals(1, jobs(WorkInfo.State.ENQUEUED).size());
    }

    @Test
    public void leavingTheScreenCancelsTheJob() throws Exception {
        ActivityController<ThemeActivity> controller = start(false);
        assertEquals(1, jobs(WorkInfo.State.ENQUEUED).size());

        // Stopping the screen is what cancels the job; the cancelled job keeps its tag, so it is
        // still counted below.
        controller.pause().stop();

        assertEquals(0, jobs(WorkInfo.State.ENQUEUED).size());
        assertEquals(1, jobs(WorkInfo.State.CANCELLED).size());

        // A request while the screen is stopped schedules nothing; back on it, one does.
        Intent request = new Intent(ThemesClassicFragment.START_TASK_CONNECTION);
        LocalBroadcastManager.getInstance(app).sendBroadcast(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, jobs(WorkInfo.State.ENQUEUED).size());
        // restart followed by start brings the stopped activity back to the started state, so
        // broadcasts are handled again.
        controller.restart().start();
        LocalBroadcastManager.getInstance(app).sendBroadcast(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, jobs(WorkInfo.State.ENQUEUED).size());
    }

    @Test
    public void onlineFailingBannersScheduleNothing() throws Exception {
        // With a network present, banners that fail schedule no job at all.
        start(true);
        assertTrue(jobs(null).isEmpty());
    }
}
