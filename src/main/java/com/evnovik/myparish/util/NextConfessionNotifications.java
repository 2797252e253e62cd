/*
 * Manages a single next-confession reminder alarm and its notification. Schedule and cancel build
 * identical broadcast PendingIntents from one fixed data URI, so at most one such alarm exists and
 * a new schedule replaces the old one. When the alarm fires, onReceive posts the notification
 * without rescheduling. A clock change or reboot cancels the alarm and reschedules it from the
 * date stored in ConfessionDateStore.
 */
package com.evnovik.myparish.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.evnovik.myparish.R;
import com.evnovik.myparish.store.ConfessionDateStore;
import com.evnovik.myparish.ui.activity.DashboardActivity;

import java.util.Date;

import timber.log.Timber;

public class NextConfessionNotifications extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (action == null) {
        return;
    }

    if (action.equals("ACTION_NEXT_CONFESSION_REMINDER")) {
      Timber.e("Received next confession reminder");
      showNextConfessionNotification(context);
    } else if (action.equals(Intent.ACTION_TIME_CHANGED)
        || action.equals(Intent.ACTION_BOOT_COMPLETED)) {
      Timber.e("Time changed or device rebooted");

      // Cancel first so that no old alarm remains if the stored date turns out to be null or past
      // and scheduling is skipped.
      cancelNextConfessionReminder(context);
      scheduleNextConfessionReminder(context, ConfessionDateStore.getNextConfessionDate(context));
    }
  }

  public static void cancelNextConfessionReminder(Context context) {
    int requestCode = 0;
    PendingIntent operation = PendingIntent.getBroadcast(context, requestCode,
        createReminderIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(operation);

    Timber.e("Cancel next confession reminder");
  }

  private static Intent createReminderIntent(Context context) {
    Intent intent = new Intent(context, NextConfessionNotifications.class);
    // Every call produces the same PendingIntent identity, because the URI is fixed and the action
    // and request code 0 are the same each time.
    intent.setData(Uri.parse("myparish-next-confession-reminders://next-confession"));
    intent.setAction("ACTION_NEXT_CONFESSION_REMINDER");
    return intent;
  }

  public static void scheduleNextConfessionReminder(Context context, Date reminderDate) {
    // A null or past date sets no alarm and leaves any existing one in place. Callers cancel first
    // when the old alarm must go.
    if (reminderDate == null) {
      Timber.e("reminderDate was null");
      return;
    }

    // A result below zero means strictly before now, so a date equal to the current millisecond is
    // still scheduled.
    if (reminderDate.compareTo(new Date()) < 0) {
      Timber.e("reminderDate was in the past");
      return;
    }

    int requestCode = 0;
    PendingIntent operation = PendingIntent.getBroadcast(context, requestCode,
        createReminderIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.set(AlarmManager.RTC_WAKEUP, reminderDate.getTime(), operation);

    Timber.e("Schedule next confession reminder: %s", reminderDate);
  }

  private void showNextConfessionNotification(Context context) {
    Intent i = new Intent(context, DashboardActivity.class);
    i.putExtra("EXTRA_SHOW_CONFESSION", true);
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every confession
    // notification.
    PendingIntent pending = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    String title = context.getString(R.string.confession_reminder_title);
    String text = context.getString(R.string.confession_reminder_text);

    Notification notification = new NotificationCompat.Builder(context, "CONFESSIONS_CHANNEL_ID")
        .setSmallIcon(R.drawable.ic_stat_notify)
        .setContentTitle(title)
        .setContentText(text)
        .setTicker(text)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
        .setAutoCancel(true)
        .setContentIntent(pending)
        .setDefaults(Notification.DEFAULT_ALL)
        .build();

    // The id is the current time cast to int, so a new reminder usually appears beside earlier
    // ones instead of replacing them.
    int notificationId = (int) new Date().getTime();
    NotificationManager notificationManager = (NotificationManager) context.
        getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(notificationId, notification);
  }
}
