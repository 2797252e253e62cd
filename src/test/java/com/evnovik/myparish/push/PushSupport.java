package com.evnovik.myparish.push;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Process;

import androidx.fragment.app.Fragment;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evnovik.myparish.App;
import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.R;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.messaging.MyFcmListenerService;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.LoginActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;

import standin.server.StandInServer;

/** Does the platform's part - FCM delivering a push, the user tapping a notification, the job scheduler and the sync manager running their work. */
final class PushSupport {
    private PushSupport() {
    }

    /** Delivers a push as FCM does: an intent to the messaging service with "from" and the data pairs. */
    static void push(String... pairs) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/test");
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        Robolectric.buildService(MyFcmListenerService.class, intent).create().startCommand(0, 1);
        AppLauncher.settle();
    }

    static List<Notification> notifications() {
        return shadowOf(App.instance.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    static Notification notification(int id) {
        return shadowOf(App.instance.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /** Taps the notification: starts the activity its content intent names. */
    static DashboardActivity tap(Notification notification) throws Exception {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        AppLauncher.settle();
        return dashboard;
    }

    static Fragment shown(DashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.overlay_container);
    }

    static void signIn(String email, String password) throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup().get().login(email, password);
        AppLauncher.settle();
    }

    /** This device's registration as the server holds it. */
    static JsonObject device(StandInServer server) {
        String token = FirebaseInstanceId.getInstance().getToken();
        for (JsonObject device : server.devices()) {
            if (token.equals(device.get("provider_device_id").getAsString())) {
                return device;
            }
        }
        return null;
    }

    /** Runs the scheduled job with the tag as android-job's platform service does when its window opens. */
    static Job.Result runJob(String tag) throws Exception {
        for (JobRequest scheduled : JobManager.instance().getAllJobRequestsForTag(tag)) {
            JobProxy.Common common = new JobProxy.Common(App.instance, new JobCat("PlatformJobService"), scheduled.getJobId());
            JobRequest request = common.getPendingRequest(true, true);
            common.markStarting(request);
            Job.Result result = common.executeJobRequest(request, null);
            AppLauncher.settle();
            return result;
        }
        return null;
    }

    /** Runs a sync through the adapter service's binder, as the sync manager does for the active account. */
    static SyncResult sync(Class<? extends Service> type, int authority) throws Exception {
        java.lang.reflect.Field adapter = type.getDeclaredField("syncAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null); // the adapter a previous test's app left, as a new process has none
        Service service = Robolectric.buildService(type).create().get();
        final SyncResult[] finished = new SyncResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager calls from the system
        ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter"))).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished[0] = result;
                done.countDown();
            }
        }, App.instance.getString(authority), AccountUtils.getActiveAccount(AccountManager.get(App.instance)), new Bundle());
        ShadowBinder.setCallingUid(Process.myUid());
        done.await(20, TimeUnit.SECONDS);
        AppLauncher.settle();
        return finished[0];
    }
}
