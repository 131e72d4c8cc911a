/*
 * Runs a background job that, while the screen activity is not started and the check setting is
 * on, loads the newest post and posts a notification when its id is higher than the stored latest
 * id. The job is one-shot with a minimum delay, so onStartJob, onUpdateChecked and onError each
 * end their work by calling ensureJobScheduled with true, which replaces the pending job and
 * restarts the delay. The disposable field holds the single running load: onStartJob skips work
 * while it is set, and both result handlers and onStopJob dispose and clear it.
 */
package ru.selletor.developers_life.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Iterator;

import ru.selletor.developers_life.DLApplication;
import ru.selletor.developers_life.R;
import ru.selletor.developers_life.screen.ScreenActivity;

import unnamed.AppPreferences;
import unnamed.Disposable;
import unnamed.FeedPost;

public final class CheckLatestJobService extends JobService {

	private Disposable disposable;

	private void disposeSubscription() {
		if (this.disposable != null) {
			this.disposable.dispose();
			this.disposable = null;
		}
	}

	/**
	 * Removes notification id 1, the id onUpdateChecked posts under.
	 */
	public static void cancelNotification(Context context) {
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1);
	}

	private static void scheduleJob(Context context, JobScheduler jobScheduler) {
			jobScheduler.schedule(
				new JobInfo.Builder(
					1,
					new ComponentName(context, CheckLatestJobService.class))
				.setMinimumLatency(10800000L) // 3 часа
				.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
	}

	/**
	 * If no job with id 1 is pending, schedules one; if one is pending, replaces it only when flag
	 * is true, otherwise leaves its delay running.
	 */
	public static void ensureJobScheduled(Context context, boolean flag) {
		JobInfo jobInfo;
		JobScheduler jobScheduler =
				(JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// getPendingJob exists from API 24; older versions scan all pending jobs for id 1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			jobInfo = jobScheduler.getPendingJob(1);
		} else {
			Iterator<JobInfo> iterator = jobScheduler.getAllPendingJobs().iterator();
			while (true) {
				if (iterator.hasNext()) {
					JobInfo pending = iterator.next();
					if (pending.getId() == 1) {
						jobInfo = pending;
						break;
					}
				} else {
					jobInfo = null;
					break;
				}
			}
		}
		if (jobInfo == null) {
			scheduleJob(context, jobScheduler);
		} else if (flag) {
			jobScheduler.cancel(1);
			scheduleJob(context, jobScheduler);
		}
	}

	private void onUpdateChecked(FeedPost latest) {
		disposeSubscription();
		AppPreferences storage = DLApplication.storage;
		int latestItemId = storage.getLatestItemId();
		// The stored id is raised before notifying, so a post is announced once: stored 40 and
		// latest 41 notifies and stores 41, and a later 41 does nothing.
		if (latest.id > latestItemId) {
			storage.setLatestItemId(latest.id);
			NotificationManager notificationManager =
					(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			int color = getResources().getColor(R.color.lime);
			PendingIntent activity =
					PendingIntent.getActivity(this, 0, new Intent(this, ScreenActivity.class), 0);
			String string = getString(R.string.notification_title);
			Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
					new Notification.Builder(this, "ru.selletor.developers_life.new_posts") :
					new Notification.Builder(this);
			// Reusing id 1 replaces any earlier notification instead of stacking them.
			notificationManager.notify(1, builder.setColor(color).setContentIntent(activity)
					.setContentTitle(string).setSmallIcon(R.drawable.ic_notification).build());
		}
		ensureJobScheduled(this, true);
	}

	private void onError(Throwable error) {
		disposeSubscription();
		ensureJobScheduled(this, true);
	}

	@Override
	public final boolean onStartJob(JobParameters jobParameters) {
		if (this.disposable == null) {
			boolean activityStopped = !ScreenActivity.isStarted;
			if (DLApplication.storage.isCheckLatest() && activityStopped) {
				this.disposable = DLApplication.repository.loadNewest(
						updateChecked -> onUpdateChecked((FeedPost) updateChecked),
						error -> onError((Throwable) error)
				);
			} else {
				ensureJobScheduled(this, true);
			}
		}
		// True tells the system the work continues asynchronously.
		return true;
	}

	@Override
	public final boolean onStopJob(JobParameters jobParameters) {
		disposeSubscription();
		return true;
	}
}
