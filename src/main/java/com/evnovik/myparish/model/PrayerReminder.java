/*
 * Holds one user-created reminder for a Prayer, stored in prayer_reminders with a generated id and
 * a foreign key back to its prayer. The hour, minute, repeat mode and English day name feed
 * getNextReminderDate, which turns them into the next Date the reminder should fire. Day names are
 * stored in English. setDayOfWeek converts the localized short name into English, and
 * getDayOfWeekLocalized converts it back.
 */
package com.evnovik.myparish.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.evnovik.myparish.R;
import com.evnovik.myparish.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

/**
 * {@code PrayerReminder} class represents all user-created prayer reminder settings.
 * These settings can be for recurring events (set to repeat on certain days).
 * Each prayer can have many reminders set.
 *
 * Stored as relation with {@link Prayer}.
 */
@DatabaseTable(tableName = "prayer_reminders")
@SuppressWarnings("UnusedDeclaration")
public class PrayerReminder {

  /**
   * Column name of the foreign key, for queries that pick out the reminders of one prayer.
   */
  public static final String PRAYER_FIELD_NAME = "prayer";

  public static final String REPEAT_NONE = "REPEAT_NONE";
  public static final String REPEAT_DAILY = "REPEAT_DAILY";
  public static final String REPEAT_WEEKLY = "REPEAT_WEEKLY";

  @DatabaseField(generatedId = true)
  private Integer id;

  /**
   * foreignAutoRefresh makes ORMLite load the whole Prayer when a reminder is read, not just its
   * id.
   */
  @DatabaseField(columnName = PRAYER_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
  private Prayer prayer;

  @DatabaseField
  private Integer hour;

  @DatabaseField
  private Integer minute;

  @DatabaseField
  private String reminderRepeat = REPEAT_NONE;

  @DatabaseField
  private String dayOfWeek;

  public String getDayOfWeek() {
    return dayOfWeek;
  }

  /**
   * Matches the stored English name case-insensitively and returns the localized short string, so
   * "monday" gives the text of R.string.mon; any other value gives the empty string.
   */
  public String getDayOfWeekLocalized(final Context context) {
    if (dayOfWeek.equalsIgnoreCase("Sunday")) return context.getString(R.string.sun);
    else if (dayOfWeek.equalsIgnoreCase("Monday")) return context.getString(R.string.mon);
    else if (dayOfWeek.equalsIgnoreCase("Tuesday")) return context.getString(R.string.tue);
    else if (dayOfWeek.equalsIgnoreCase("Wednesday")) return context.getString(R.string.wed);
    else if (dayOfWeek.equalsIgnoreCase("Thursday")) return context.getString(R.string.thu);
    else if (dayOfWeek.equalsIgnoreCase("Friday")) return context.getString(R.string.fri);
    else if (dayOfWeek.equalsIgnoreCase("Saturday")) return context.getString(R.string.sat);
    else return "";
  }

  public Integer getHour() {
    return hour;
  }

  public Integer getId() {
    return id;
  }

  public Integer getMinute() {
    return minute;
  }

  /**
   * The result is always computed from the current moment; for example, a daily reminder at 07:30
   * asked for at 09:00 finds today's 07:30 already past and returns 07:30 tomorrow.
   */
  public Date getNextReminderDate() {
    // A missing hour or minute is replaced with 12 or 0 and written back to the field, so the
    // reminder keeps noon from then on; each fallback is logged as an error.
    if (hour == null) {
      hour = 12;
      Timber.e("Hour was null");
    }
    if (minute == null) {
      minute = 0;
      Timber.e("Minute was null");
    }
    // Starts from now, so the date part is today before any day is added.
    Calendar alarmTime = Calendar.getInstance();
    alarmTime.set(Calendar.HOUR_OF_DAY, hour);
    alarmTime.set(Calendar.MINUTE, minute);
    alarmTime.set(Calendar.SECOND, 0);

    // Only REPEAT_DAILY takes this branch; REPEAT_NONE, REPEAT_WEEKLY and any other value go
    // through the weekly branch and use dayOfWeek.
    if (reminderRepeat.equals(PrayerReminder.REPEAT_DAILY)) {
      // if current time is past the alarm time, set to the next day
      if (alarmTime.compareTo(Calendar.getInstance()) < 0) {
        alarmTime.add(Calendar.DAY_OF_MONTH, 1);
      }

    } else {
      // if current time is past the alarm time, set it a week ahead
      alarmTime.set(Calendar.DAY_OF_WEEK, DateUtils.parseDayOfWeek(dayOfWeek));

      // Setting DAY_OF_WEEK moves within the current week and can land before now; for example, on
      // Friday at 10:00 a Monday 08:00 reminder falls on this week's past Monday, so a week is
      // added to reach next Monday.
      if (alarmTime.compareTo(Calendar.getInstance()) < 0) {
        alarmTime.add(Calendar.WEEK_OF_YEAR, 1);
      }
    }

    return alarmTime.getTime();
  }

  public Prayer getPrayer() {
    return prayer;
  }

  public String getReminderRepeat() {
    return reminderRepeat;
  }

  /**
   * Takes a localized day of week and stores its English name as the persisted value.
   * @param context - Application Context
   * @param dayOfWeek - localized day of week
   */
  public void setDayOfWeek(final Context context, String dayOfWeek) {
    // A null day is stored as null, and a string that matches none of the localized names is
    // stored unchanged.
    if (dayOfWeek != null) {
      // These are separate ifs, not else-ifs, so each later check compares the already-replaced
      // English name against the remaining localized strings.
      if (dayOfWeek.equalsIgnoreCase(context.getString(R.string.sun))) {
        dayOfWeek = "Sunday";
      }
      if (dayOfWeek.equalsIgnoreCase(context.getString(R.string.mon))) {
        dayOfWeek = "Monday";
      }
      if (dayOfWeek.equalsIgnoreCase(context.getString(R.string.tue))) {
        dayOfWeek = "Tuesday";
      }
      if (dayOfWeek.equalsIgnoreCase(context.getString(R.string.wed))) {
        dayOfWeek = "Wednesday";
      }
      if (dayOfWeek.equalsIgnoreCase(context.getString(R.string.thu))) {
        dayOfWeek = "Thursday";
      }
      if (dayOfWeek.equalsIgnoreCase(context.getString(R.string.fri))) {
        dayOfWeek = "Friday";
      }
      if (dayOfWeek.equalsIgnoreCase(context.getString(R.string.sat))) {
        dayOfWeek = "Saturday";
      }
    }
    this.dayOfWeek = dayOfWeek;
  }

  public void setHour(Integer hour) {
    this.hour = hour;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setMinute(Integer minute) {
    this.minute = minute;
  }

  public void setPrayer(Prayer prayer) {
    this.prayer = prayer;
  }

  public void setReminderRepeat(String reminderRepeat) {
    this.reminderRepeat = reminderRepeat;
  }

  @Override
  public String toString() {
    // Calls getNextReminderDate twice, so printing a reminder can also apply the noon defaults to
    // a missing hour or minute.
    return id + ": " + (prayer == null ? "" : prayer.getTitle()) + (getNextReminderDate() != null ? " - " + getNextReminderDate().toString() : "");
  }
}
