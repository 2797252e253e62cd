/*
 * Schedules, receives and shows per-meeting reminder alarms. The static schedule and cancel
 * methods build the same broadcast PendingIntent for a meeting, so a cancel matches the alarm a
 * schedule set. When the alarm fires, onReceive loads the meeting, shows a notification and sets
 * the next alarm, but only when the meeting's church is a favorite or the selected one. On a clock
 * change or reboot it cancels and reschedules every meeting that has a reminder set.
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

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Meeting;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.MeetingStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.ui.activity.DashboardActivity;

import java.util.Collection;
import java.util.Date;

import javax.inject.Inject;

import org.joda.time.DateTime;

import timber.log.Timber;

public class MeetingNotifications extends BroadcastReceiver {

  @Inject
  UserStore userStore;


  @Override
  public void onReceive(Context context, Intent intent) {
    // The userStore field is null until this runs, so this call must come before any use below.
    App.instance.getAppComponent().injectMeetingNotifications(this);

    String action = intent.getAction();

    if (action == null) {
        return;
    }

    if (action.equals("ACTION_MEETING_REMINDER")) {
      Timber.e("Received meeting reminder");
      int meetingId = intent.getIntExtra("EXTRA_MEETING_ID", 0);
      Meeting meeting = MeetingStore.getInstance().getMeetingById(context, meetingId);

      Timber.e("Received meeting reminder for meeting #%d, church #%d", meetingId,
          meeting.getChurchId());

      // The selected church's id is added to the favorites so that it also counts as a match in
      // the check below.
      Collection<Integer> favoriteChurches = userStore.getFavoriteChurchIds();
      favoriteChurches.add(ChurchStore.getInstance().getSelectedChurch().getId());

      // Only matching meetings are shown and rescheduled. For any other church the alarm is not
      // renewed, so that meeting's reminders stop here.
      if (favoriteChurches.contains(meeting.getChurchId())) {
        showMeetingNotification(context, meeting);
        scheduleMeetingReminder(context, meeting);
      }
    } else if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_BOOT_COMPLETED)) {
      Timber.e("Time changed or device rebooted");

      for (Meeting meeting : MeetingStore.getInstance().getAllMeetings(context)) {
        // Cancel before set, so each meeting ends with at most one alarm computed from the new
        // clock.
        if (meeting.hasReminderSet()) {
          cancelMeetingReminder(context, meeting);
          scheduleMeetingReminder(context, meeting);
        }
      }
    }
  }

  public static void cancelMeetingReminder(Context context, Meeting meeting) {
    // Request code 0 is shared by every meeting. The data URI from createReminderIntent is what
    // keeps each meeting's PendingIntent distinct.
    int requestCode = 0;
    PendingIntent operation = PendingIntent.getBroadcast(context, requestCode,
        createReminderIntent(context, meeting), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(operation);

    Timber.e("Cancel meeting reminder for meeting #%d, church #%d, start time=%s/%s", meeting.getId(),
        meeting.getChurchId(), meeting.getDayOfWeek(), meeting.getStartTime());
  }

  private static Intent createReminderIntent(Context context, Meeting meeting) {
    Intent intent = new Intent(context, MeetingNotifications.class);
    // PendingIntent identity compares data but ignores extras. This per-meeting URI keeps meetings
    // from sharing one PendingIntent and overwriting each other's extras through
    // FLAG_UPDATE_CURRENT.
    intent.setData(Uri.parse("myparish-meeting-reminders://" + meeting.getId()));
    intent.setAction("ACTION_MEETING_REMINDER");
    intent.putExtra("EXTRA_MEETING_ID", meeting.getId());
    return intent;
  }

  public static void scheduleMeetingReminder(Context context, Meeting meeting) {
    // The time comes from the meeting model. onReceive calls this again after each reminder to
    // move on to the next occurrence.
    Date reminderDate = meeting.getNextReminderDate();

    int requestCode = 0;
    PendingIntent operation = PendingIntent.getBroadcast(context, requestCode,
        createReminderIntent(context, meeting), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Setting the same PendingIntent again replaces any earlier alarm for this meeting. RTC_WAKEUP
    // uses wall-clock time and wakes the device.
    alarmManager.set(AlarmManager.RTC_WAKEUP, reminderDate.getTime(), operation);

    Timber.e("Schedule meeting reminder for meeting #%d, church #%d, start time=%s/%s", meeting.getId(),
        meeting.getChurchId(), meeting.getDayOfWeek(), meeting.getStartTime());
  }

  private void showMeetingNotification(Context context, Meeting meeting) {
    // Formats the next start as a locale short time; for example, a start at 18:30 prints as 18:30
    // or 6:30 PM.
    String startDate = org.joda.time.format.DateTimeFormat.shortTime().print(new DateTime(meeting.getNextStartDate()));

    Intent i = new Intent();
    i.setClass(context, DashboardActivity.class);
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    String title = "";
    String text = "";

    // For a meeting whose church is not a favorite, the selected church supplies the short name.
    Church church = userStore.findFavoriteChurchById(meeting.getChurchId());
    if (church == null) {
      church = ChurchStore.getInstance().getSelectedChurch();
    }

    // Any other type leaves title and text empty and adds no section extra.
    if (meeting.getType().equals("mass")) {
      text = context.getString(R.string.a_meeting_mass_reminder_text, startDate,
          church.getShortName());
      title = context.getString(R.string.a_meeting_mass_reminder_title);
      i.putExtra("EXTRA_SHOW_MASS_TIMES", true);
      i.putExtra("EXTRA_CHURCH_ID", meeting.getChurchId());
    } else if (meeting.getType().equals("confession")) {
      text = context.getString(R.string.a_meeting_confession_reminder_text,
          startDate, church.getShortName());
      title = context.getString(R.string.a_meeting_confession_reminder_title);
      i.putExtra("EXTRA_SHOW_CONFESSION", true);
    } else if (meeting.getType().equals("adoration")) {
      text = context.getString(R.string.a_meeting_adoration_reminder_text, startDate,
          church.getShortName());
      title = context.getString(R.string.meeting_adoration_reminder_title);
      i.putExtra("EXTRA_SHOW_ADORATION", true);
    }

    // The meeting id as request code gives each meeting its own PendingIntent.
    // FLAG_UPDATE_CURRENT gives it the extras of that meeting's latest reminder.
    PendingIntent pending = PendingIntent.getActivity(context, meeting.getId(), i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    // All meeting types post to this one channel.
    Notification notification = new NotificationCompat.Builder(context, "MASS_CHANNEL_ID")
        .setSmallIcon(R.drawable.ic_stat_notify)
        .setContentTitle(title)
        .setContentText(text)
        .setTicker(title)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
        .setAutoCancel(true)
        .setContentIntent(pending)
        .setDefaults(Notification.DEFAULT_ALL)
        .build();

    // Current time in milliseconds cast to int. Reminders posted at different moments usually get
    // different ids and so do not replace each other.
    int notificationId = (int) new Date().getTime();
    NotificationManager notificationManager = (NotificationManager) context.
        getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(notificationId, notification);
  }
}
