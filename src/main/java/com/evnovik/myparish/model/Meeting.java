/*
 * Models a weekly church meeting such as a mass, adoration or confession, stored in the meetings
 * table through ORMLite and read from JSON through Gson. Times are kept as "HH:mm:ss" strings next
 * to a day-of-week string. getNextStartDate and getNextEndDate turn them into the next dated
 * occurrence, getNextReminderDate moves the start back by a per-type buffer, and DATE_COMPARATOR
 * orders meetings by next start. Every date is worked out against the clock at call time, so
 * results shift as time passes.
 */
package com.evnovik.myparish.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.evnovik.myparish.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

@DatabaseTable(tableName = "meetings")
public class Meeting {
    // Meeting types
    public static final String TYPE_MASS = "mass";
    public static final String TYPE_ADORATION = "adoration";
    public static final String TYPE_CONFESSION = "confession";

    // Database field names
    public static final String CHURCH_ID_FIELD_NAME = "churchId";
    /**
     * These match the column names in the annotations below. startTime has no columnName of its
     * own, so its column takes the field name, which START_TIME_FIELD_NAME repeats.
     */
    public static final String TYPE_FIELD_NAME = "type";
    public static final String START_TIME_FIELD_NAME = "startTime";
    public static final String HAS_REMINDER_SET_FIELD_NAME = "hasReminderSet";

    /**
     * Wrapper whose getter hands back its list as is, or null if it was never set.
     */
    public static class Meetings {
        List<Meeting> meetings;

        public List<Meeting> getMeetings() {
            return meetings;
        }
    }

    /**
     * The JSON id is also the table's primary key, so two meetings with the same id map to one
     * row.
     */
    @DatabaseField(id=true, canBeNull=false)
    @SerializedName("id")
    private Integer id;

    @DatabaseField(canBeNull=false, columnName = Meeting.CHURCH_ID_FIELD_NAME)
    @SerializedName("church")
    private Integer churchId;

    @DatabaseField(columnName = Meeting.TYPE_FIELD_NAME)
    @SerializedName("type")
    private String type;

    @DatabaseField
    @SerializedName("day_of_week")
    private String dayOfWeek;

    @DatabaseField
    @SerializedName("start_time")
    private String startTime;

    @DatabaseField
    @SerializedName("end_time")
    private String endTime;

    @DatabaseField
    @SerializedName("notes")
    private String notes;

    /**
     * Starts false on every new object until set.
     */
    @DatabaseField(columnName = Meeting.HAS_REMINDER_SET_FIELD_NAME)
    private Boolean hasReminderSet = false;

    /**
     * Parses time with a fixed US locale, copies its hour, minute and second onto the current
     * date, then sets the weekday from dayOfWeek, which moves the date within the current week as
     * the default Calendar defines it. If that moment is already behind the clock, one week is
     * added. Example: on a Wednesday at 10:00 with a Monday 09:00 meeting, the date lands on this
     * week's Monday and is pushed to next Monday 09:00. A parse failure is logged and gives null.
     */
    private Date getNextMeetingDate(String time) {
        Date meetingTime;

        try {
            meetingTime = new SimpleDateFormat("HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException e) {
            Timber.d(e, "ParseException");
            return null;
        }

        Calendar meetingTimeCalendar = Calendar.getInstance();
        meetingTimeCalendar.setTime(meetingTime);

        Calendar nextMeetingDateCalendar = Calendar.getInstance();
        nextMeetingDateCalendar.set(Calendar.HOUR_OF_DAY, meetingTimeCalendar.get(Calendar.HOUR_OF_DAY));
        nextMeetingDateCalendar.set(Calendar.MINUTE, meetingTimeCalendar.get(Calendar.MINUTE));
        nextMeetingDateCalendar.set(Calendar.SECOND, meetingTimeCalendar.get(Calendar.SECOND));
        nextMeetingDateCalendar.set(Calendar.DAY_OF_WEEK, DateUtils.parseDayOfWeek(dayOfWeek));

        if (nextMeetingDateCalendar.compareTo(Calendar.getInstance()) < 0) {
            // Get next week's meeting date since this one has already passed
            nextMeetingDateCalendar.add(Calendar.WEEK_OF_YEAR, 1);
        }

        return nextMeetingDateCalendar.getTime();
    }

    public Integer getChurchId() {
        return churchId;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getEndTime() {
        return endTime;
    }

    public Integer getId() {
        return id;
    }

    public Date getNextEndDate() {
        return getNextMeetingDate(endTime);
    }

    /**
     * Subtracts getReminderBufferMinutes from the next start, then adds whole weeks until the
     * reminder lies after now. Example: a next start of today 10:00 with a 20-minute buffer gives
     * 09:40. At 09:50 that has passed, so the reminder becomes 09:40 one week later.
     */
    public Date getNextReminderDate() {
        Calendar reminderCalendar = Calendar.getInstance();
        reminderCalendar.setTime(getNextStartDate());
        reminderCalendar.add(Calendar.MINUTE, -getReminderBufferMinutes());

        // If reminder date is in the past then add a week to
        // get the next meeting date's reminder date.
        Calendar nowCalendar = Calendar.getInstance();
        while (reminderCalendar.compareTo(nowCalendar) <= 0) {
            reminderCalendar.add(Calendar.WEEK_OF_YEAR, 1);
        }

        return reminderCalendar.getTime();
    }

    public Date getNextStartDate() {
        return getNextMeetingDate(startTime);
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Matching is case-sensitive. Each of the three known types gets 20 minutes, while null or any
     * other type gets 0, so the reminder falls at the start time.
     */
    public int getReminderBufferMinutes() {
        if (this.type != null && this.type.equals(Meeting.TYPE_MASS)) {
            return 20;
        } else if (this.type != null && this.type.equals(Meeting.TYPE_CONFESSION)) {
            return 20;
        } else if (this.type != null && this.type.equals(Meeting.TYPE_ADORATION)) {
            return 20;
        }

        return 0;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }

    public Boolean hasReminderSet() {
        return hasReminderSet;
    }

    public void setChurchId(Integer churchId) {
        this.churchId = churchId;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHasReminderSet(Boolean hasReminderSet) {
        this.hasReminderSet = hasReminderSet;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "id=" + this.id
                + " type=" + this.type
                + " dayOfWeek=" + this.dayOfWeek
                + " startTime=" + this.startTime
                + " endTime=" + this.endTime
                + " hasReminderSet=" + this.hasReminderSet
                + " notes=" + this.notes;
    }

    /**
     * Recomputes both next start dates on every comparison, so a sort parses the time strings
     * again and reads the clock each time.
     */
    public static final Comparator<Meeting> DATE_COMPARATOR = new Comparator<Meeting>() {
        @Override
        public int compare(Meeting meetingA, Meeting meetingB) {
            return meetingA.getNextStartDate().compareTo(meetingB.getNextStartDate());
        }
    };
}
