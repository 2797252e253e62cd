/*
 * Maps a prayer both as a row of the prayers table for ORMLite and as a JSON prayer for Gson,
 * keyed by its id. Reminders are held in a separate eager collection of PrayerReminder rows. The
 * older single-reminder columns (flag, hour, minute, repeat mode, day) stay on as deprecated
 * fields. getPrayerTime builds an unsaved placeholder whose id is -1, and isPrayerTime recognises
 * it by that id. Equality and hashing use only the id.
 */
package com.evnovik.myparish.model;

import com.google.gson.annotations.SerializedName;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.evnovik.myparish.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "prayers")
@SuppressWarnings({"UnusedDeclaration", "DeprecatedIsStillUsed"})
public class Prayer {

  // One constant serves as both the Gson name and the column name, so queries can sort or filter
  // on this column through it.
  public static final String ORDER_FIELD_NAME = "order";
  // Column name of the deprecated reminder flag; the hasReminderSet field below is mapped to it.
  @Deprecated
  public static final String HAS_REMINDER_SET = "hasReminderSet";

  // Repeat values for the deprecated reminderRepeat column; they hold the same strings as the
  // matching PrayerReminder constants.
  @Deprecated
  public static final String REPEAT_NONE = "REPEAT_NONE";
  @Deprecated
  public static final String REPEAT_DAILY = "REPEAT_DAILY";
  @Deprecated
  public static final String REPEAT_WEEKLY = "REPEAT_WEEKLY";

  /* prayer ID for the placeholder 'Prayer Time' prayer; not a real prayer ID. */
  private final static int PRAYER_TIME_ID = -1;

  // The primary key comes from the JSON id and is not generated by the database, so every stored
  // prayer must arrive with an id.
  @SerializedName("id")
  @DatabaseField(id = true, canBeNull = false)
  private Integer id;

  @SerializedName("text")
  @DatabaseField
  private String text;

  @SerializedName("title")
  @DatabaseField
  private String title;

  // With eager = true, ORMLite loads all of a prayer's reminders whenever the prayer is read,
  // matching them through PrayerReminder's foreign prayer column.
  @ForeignCollectionField(eager = true)
  private Collection<PrayerReminder> prayerReminders = new ArrayList<>();

  // reminder set by the user
  @DatabaseField(columnName = HAS_REMINDER_SET)
  @Deprecated
  private Boolean hasReminderSet = false;

  @DatabaseField
  @Deprecated
  private Integer hour;

  @DatabaseField
  @Deprecated
  private Integer minute;

  @SerializedName(ORDER_FIELD_NAME)
  @DatabaseField(columnName = ORDER_FIELD_NAME)
  private Integer order;

  // New objects start as REPEAT_NONE until a value is set or loaded.
  @DatabaseField
  @Deprecated
  private String reminderRepeat = REPEAT_NONE;

  @DatabaseField
  @Deprecated
  private String dayOfWeek;

  // Sets only a localized title and the id -1; text, order and reminders stay at their defaults,
  // and nothing here saves it.
  public static Prayer getPrayerTime(final Context context) {
    final Prayer prayerTime = new Prayer();
    prayerTime.setTitle(context.getString(R.string.prayer_time_annotation));

    prayerTime.setId(PRAYER_TIME_ID);
    return prayerTime;
  }

  @Override
  public boolean equals(Object obj) {
    // Two prayers are equal when their ids match, whatever their titles or text.
    return obj instanceof Prayer && id.equals(((Prayer) obj).id);    // checks id only

  }

  @Override
  public int hashCode() {
    // A null id hashes to 0.
    return id == null ? 0 : id.hashCode();
  }

  @Deprecated
  public String getDayOfWeek() {
    return dayOfWeek;
  }

  @Deprecated
  public Integer getHour() {
    return hour;
  }

  public Integer getId() {
    return id;
  }

  @Deprecated
  public Integer getMinute() {
    return minute;
  }

  public Integer getOrder() {
    return order;
  }

  public Collection<PrayerReminder> getPrayerReminders() {
    return prayerReminders;
  }

  @Deprecated
  public String getReminderRepeat() {
    return reminderRepeat;
  }

  public String getText() {
    return text;
  }

  public String getTitle() {
    return title;
  }

  @Deprecated
  public Boolean hasReminderSet() {
    return hasReminderSet;
  }

  public Boolean isPrayerTime() {
    // Compares the boxed id with -1, so it is true for the getPrayerTime placeholder or for any
    // prayer given that id.
    return id.equals(PRAYER_TIME_ID);
  }

  @Deprecated
  public void setDayOfWeek(String dayOfWeek) {
    this.dayOfWeek = dayOfWeek;
  }

  @Deprecated
  public void setHasReminderSet(Boolean hasReminderSet) {
    this.hasReminderSet = hasReminderSet;
  }

  @Deprecated
  public void setHour(Integer hour) {
    this.hour = hour;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  @Deprecated
  public void setMinute(Integer minute) {
    this.minute = minute;
  }

  public void setOrder(Integer order) {
    this.order = order;
  }

  public void setPrayerReminders(Collection<PrayerReminder> prayerReminders) {
    this.prayerReminders = prayerReminders;
  }

  @Deprecated
  public void setReminderRepeat(String reminderRepeat) {
    this.reminderRepeat = reminderRepeat;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public String toString() {
    // For example, id 4 with title "Angelus" gives "4: Angelus".
    return id + ": " + title;
  }

  // Inner, non-static wrapper, so each instance is tied to an enclosing Prayer; getPrayers returns
  // null until the list is filled, since no constructor or setter here assigns it.
  public class Prayers {
    private List<Prayer> prayers;

    public Prayers() {
    }

    public List<Prayer> getPrayers() {
      return prayers;
    }
  }
}
