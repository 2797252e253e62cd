/*
 * Runs once per process start: onCreate publishes the instance, plants a debug Timber tree, builds
 * the Dagger component, registers the notification channels and then the job creator. The static
 * field and both component accessors read state that only onCreate fills, so any caller reaching
 * the component this way needs onCreate to have run; before that, instance is null.
 */
package com.evnovik.myparish;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.evernote.android.job.JobManager;
import com.evnovik.myparish.sync.church.SyncChurchJob;

import timber.log.Timber;

/**
 * The application: holds the instance and the Dagger component that the code reaches as App.instance,
 * App.getInstance() and App.Companion.getAppComponent(), creates the notification channels the code posts
 * to, and hands the android-job tags of SyncChurchJob to that job.
 */
public class App extends Application {
    public static App instance;

    public static final Companion Companion = new Companion();

    private AppComponent appComponent;

    public static App getInstance() {
        return instance;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the component is built, so anything reaching App.instance during the later
        // steps already gets this object.
        instance = this;
        Timber.plant(new Timber.DebugTree());
        appComponent = DaggerAppComponent.create();
        createNotificationChannels();
        // Any tag with this prefix, such as "SyncChurchJob" or "SyncChurchJob_7", gets a new
        // SyncChurchJob; returning null leaves every other tag unhandled by this creator.
        JobManager.create(this).addJobCreator(tag -> tag.startsWith("SyncChurchJob") ? new SyncChurchJob() : null);
    }

    private void createNotificationChannels() {
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Creating a channel that already exists on each start keeps the user's settings for it;
        // these ids are the ones notifications must name when posted.
        manager.createNotificationChannel(new NotificationChannel("MESSAGES_CHANNEL_ID", getString(R.string.channel_messages), NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel("GROUPS_CHANNEL_ID", getString(R.string.channel_groups), NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel("MASS_CHANNEL_ID", getString(R.string.channel_mass), NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel("PRAYERS_CHANNEL_ID", getString(R.string.channel_prayers), NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel("CONFESSIONS_CHANNEL_ID", getString(R.string.channel_confessions), NotificationManager.IMPORTANCE_DEFAULT));
    }

    /** What Java callers reach as App.Companion. */
    public static final class Companion {
        public AppComponent getAppComponent() {
            return instance.appComponent;
        }
    }
}
