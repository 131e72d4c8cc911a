/*
 * Tests, under Robolectric, the background job that checks the feed for newer posts. Each test
 * drives runs of the job through runJob, which starts the service by hand and waits until the job
 * has put itself back in the scheduler. Whether a run asks the feed stub and posts a notification
 * depends on state shared with the app: the latest item id and the check switch in
 * DLApplication.storage, and the static ScreenActivity.isStarted flag. setUp starts a fresh stub
 * and points the app at it through a system property before any run reads it.
 */
package ru.selletor.developers_life.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import feedstub.FeedServer;
import ru.selletor.developers_life.DLApplication;
import ru.selletor.developers_life.receiver.BootBroadcastReceiver;
import ru.selletor.developers_life.screen.ScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class CheckLatestJobServiceTest {
    FeedServer server;
    Application app;
    JobScheduler jobs;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub take any free port; its address is then handed to the app.
        server = FeedServer.start(0);
        System.setProperty("developers_life.server", server.address());
        app = RuntimeEnvironment.getApplication();
        jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A static field keeps its value from one test to the next in the same process, so each
        // test starts with it cleared.
        ScreenActivity.isStarted = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // One run of the job, through to its rescheduling.
    void runJob() throws InterruptedException {
        // Without this, the pending job left by app start-up or an earlier run would end the wait
        // below at once, before this run had rescheduled anything.
        jobs.cancelAll();
        Robolectric.buildService(CheckLatestJobService.class).create().get().onStartJob(null);
        // Polls up to 500 times at 20 ms, about ten seconds; idling the main looper lets the work
        // that the job posts back to the main thread run.
        for (int i = 0; i < 500 && jobs.getPendingJob(1) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JobInfo job = jobs.getPendingJob(1);
        assertNotNull(job);
        // 3 × 60 × 60 × 1000 = 10,800,000 ms, a three-hour delay before the next check.
        assertEquals(3 * 60 * 60 * 1000L, job.getMinLatencyMillis());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        assertEquals(CheckLatestJobService.class.getName(), job.getService().getClassName());
    }

    @Test
    public void aNewerPostIsNotifiedOnceAndStored() throws Exception {
        // Set below the stub's newest post, which the stored value 17208 after the run shows.
        DLApplication.storage.setLatestItemId(17000);
        runJob();
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("ru.selletor.developers_life.new_posts", notification.getChannelId());
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        assertEquals("Появились новые посты", shadowOf(notification).getContentTitle());
        assertEquals(0xFFCDDC39, notification.color);
        assertEquals(ScreenActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The newest id is stored, so the next run with the same feed finds nothing new.
        assertEquals(17208, DLApplication.storage.getLatestItemId());
        // The same newest post again: nothing new.
        notifications.cancelAll();
        runJob();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // Starting the screen cancels the notification.
        DLApplication.storage.setLatestItemId(17000);
        runJob();
        // setup takes the activity through create, start and resume.
        Robolectric.buildActivity(ScreenActivity.class).setup();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void theSwitchOffOrTheScreenStartedAsksNothingAndReschedules() throws Exception {
        // The stub refuses to serve, and server.requests counts every request it saw.
        server.refusing = true;
        DLApplication.storage.setLatestItemId(0);
        DLApplication.storage.setCheckLatest(false);
        runJob();
        DLApplication.storage.setCheckLatest(true);
        ScreenActivity.isStarted = true;
        runJob();
        // Extra time and looper idling catch any late work before asserting that nothing was asked
        // or posted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals(0, DLApplication.storage.getLatestItemId());
        assertEquals(0, server.requests);
        // A failed check still reschedules.
        ScreenActivity.isStarted = false;
        // With the stub still refusing, this run fails its check, yet runJob still requires the
        // job to be rescheduled.
        runJob();
        assertTrue(server.requests > 0);
    }

    @Test
    public void afterABootTheReceiverBringsTheAppUpWhichSchedulesTheCheck() {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0);
        assertEquals(BootBroadcastReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // No run happens here, so job 1 can only have been scheduled when the app came up for the
        // test.
        assertNotNull(jobs.getPendingJob(1));
    }
}
