/*
 * Schedules and delivers prayer reminder alarms. Each reminder's alarm is a broadcast
 * PendingIntent keyed by a data URI holding the reminder id, so cancel and schedule address the
 * same alarm. When it fires, onReceive shows the notification. It then deletes one-time reminders
 * and schedules the next run for daily or weekly ones. After a clock change or reboot, every
 * stored reminder is cancelled and rescheduled.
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
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.PrayerReminder;
import com.evnovik.myparish.store.PrayerStore;
import com.evnovik.myparish.ui.activity.DashboardActivity;

import java.util.Date;

import timber.log.Timber;

public class PrayerNotifications extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    if (action == null) {
        return;
    }

    if (action.equals("ACTION_PRAYER_REMINDER")) {
      // A broadcast without the id extra is ignored.
      if(intent.hasExtra("EXTRA_PRAYER_REMINDER_ID")) {
        int prayerReminderId = intent.getIntExtra("EXTRA_PRAYER_REMINDER_ID",
            0);
        PrayerReminder prayerReminder = PrayerStore.getInstance().getReminder(context,
            prayerReminderId);
        Timber.e("Received prayer reminder for Prayer: %s",
            prayerReminder.getPrayer());
        showPrayerNotification(context, prayerReminder);
        // Any repeat value other than REPEAT_DAILY or REPEAT_WEEKLY counts as one-time, so the
        // reminder is deleted after this single delivery.
        if (!prayerReminder.getReminderRepeat().equals("REPEAT_DAILY") &&
            !prayerReminder.getReminderRepeat().equals("REPEAT_WEEKLY")) {
          PrayerStore.getInstance().deleteReminder(context, prayerReminder);
        } else {
          schedulePrayerReminder(context, prayerReminder);
        }
      }
    } else if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_BOOT_COMPLETED)) {
      Timber.e("Time changed or device rebooted");

      // Every stored reminder is rescheduled here, with no per-reminder flag checked.
      for (PrayerReminder reminder : PrayerStore.getInstance().getReminders(context)) {
        cancelPrayerReminder(context, reminder);
        schedulePrayerReminder(context, reminder);
      }
    }
  }

  public static void cancelPrayerReminder(Context context, PrayerReminder prayerReminder) {
    int requestCode = 0;
    PendingIntent operation = PendingIntent.getBroadcast(context, requestCode,
        createReminderIntent(context, prayerReminder), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(operation);

    Timber.e("Cancel prayer reminder #%d, start time=%s",
        prayerReminder.getId(), prayerReminder.getNextReminderDate());
  }

  private static Intent createReminderIntent(Context context, PrayerReminder prayerReminder) {
    Intent intent = new Intent(context, PrayerNotifications.class);
    // The reminder id in the data URI keeps each reminder's PendingIntent distinct despite the
    // shared request code 0, because extras do not count toward PendingIntent identity.
    intent.setData(Uri.parse("myparish-prayer-reminders://"
        + prayerReminder.getId()));
    intent.setAction("ACTION_PRAYER_REMINDER");
    intent.putExtra("EXTRA_PRAYER_REMINDER_ID",
        prayerReminder.getId());
    return intent;
  }

  /**
   * Package-visible entry to createReminderIntent, used by schedulePrayerReminder to build its
   * intent.
   */
  static Intent buildIntent(Context context, PrayerReminder reminder) {
    return createReminderIntent(context, reminder);
  }

  /**
   * new Handler() binds to the calling thread's Looper, so callers must be on a thread that has
   * one, such as the main thread in onReceive. The next reminder date is read only when the
   * runnable runs, 3000 ms after the call.
   */
  public static void schedulePrayerReminder(Context context, PrayerReminder reminder) {
    // The alarm is set after a 3 second delay
    new Handler().postDelayed(new Runnable() {
      public void run() {
        Date reminderDate = reminder.getNextReminderDate();

        int requestCode = 0;
        Intent intent = buildIntent(context, reminder);
        PendingIntent operation = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Setting the same PendingIntent again replaces any earlier alarm for this reminder.
        alarmManager.set(AlarmManager.RTC_WAKEUP, reminderDate.getTime(), operation);

        Timber.e("Schedule prayer reminder for #%d, start time=%s",
            reminder.getId(), reminderDate);
      }
    }, 3000);

  }

  private void showPrayerNotification(Context context, PrayerReminder prayerReminder) {
    Intent i = new Intent(context, DashboardActivity.class);
    i.putExtra("EXTRA_SHOW_PRAYERS", true);
    // The prayer id tells the dashboard which item to open first.
    i.putExtra("EXTRA_INITIAL_ITEM_ID",
        prayerReminder.getPrayer().getId());
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    String prayerTitle = prayerReminder.getPrayer().getTitle();
    String title = context.getString(R.string.prayer_reminder_title);
    String text = prayerTitle;

    // One time-derived value serves as both notification id and request code. Each notification
    // therefore keeps its own PendingIntent with its own prayer extra.
    int notificationId = (int) new Date().getTime();
    PendingIntent pending = PendingIntent.getActivity(context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    Notification notification = new NotificationCompat.Builder(context, "PRAYERS_CHANNEL_ID")
        .setSmallIcon(R.drawable.ic_stat_notify)
        .setContentTitle(title)
        .setContentText(text)
        .setTicker(text)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
        .setAutoCancel(true)
        .setContentIntent(pending)
        .setDefaults(Notification.DEFAULT_ALL)
        .build();

    NotificationManager mNotificationManager = (NotificationManager) context.
        getSystemService(Context.NOTIFICATION_SERVICE);
    mNotificationManager.notify(notificationId, notification);
  }
}
