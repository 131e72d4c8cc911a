/*
 * Builds the app's shared objects once per process and publishes them through public static fields
 * that screens and services read directly. The URL fetcher and task executor are shared between
 * the feed API and the media cache. On API 26 and later it creates a notification channel if one
 * with that id is absent. It then asks CheckLatestJobService to make sure its job is scheduled.
 */
package ru.selletor.developers_life;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Resources;
import android.os.Build;

import java.io.File;

import ru.selletor.developers_life.service.CheckLatestJobService;

import unnamed.AppPreferences;
import unnamed.BitmapBlurrer;
import unnamed.FeedApi;
import unnamed.MediaCache;
import unnamed.MediaCacheImpl;
import unnamed.RelativeDateFormatter;
import unnamed.TaskExecutor;
import unnamed.UrlFetcher;
import unnamed.VideoParser;

public final class DLApplication extends Application {
    public static FeedApi repository;
    public static RelativeDateFormatter dateFormatter;
    public static MediaCache mediaCache;
    public static AppPreferences storage;
    public static Application instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set first, so every step below and anything it triggers can already read instance.
        instance = this;
        Resources resources = getResources();
        dateFormatter = new RelativeDateFormatter(resources);
        UrlFetcher fetcher = new UrlFetcher();
        VideoParser parser = new VideoParser();
        TaskExecutor executor = new TaskExecutor();
        repository = new FeedApi(fetcher, parser, executor);
        File cacheDir = getCacheDir();
        BitmapBlurrer blurrer = new BitmapBlurrer(this);
        mediaCache = new MediaCacheImpl(cacheDir, blurrer, fetcher, executor);
        storage = new AppPreferences(this);
        // Notification channels exist only from API 26 (O); older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels are looked up by this id, so notifications posted later must use the same
            // literal to land in this channel.
            if (manager.getNotificationChannel("ru.selletor.developers_life.new_posts") == null) {
                String text = getString(R.string.notifications);
                NotificationChannel channel = new NotificationChannel("ru.selletor.developers_life.new_posts", text, NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
        }
        // Runs last, when every static field above is already set.
        CheckLatestJobService.ensureJobScheduled(this, false);
    }
}
