/*
 * Supplies the time text for the reminder list: the meeting's next start, as a locale-dependent
 * short time with no date, in the default time zone, so two masses on different days can read the
 * same.
 */
package com.evnovik.myparish.ui.adapter;

import android.content.Context;

import com.evnovik.myparish.model.Meeting;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Shows a mass by its next start time.
 */
public class MassModeReminderToggleListAdapter extends MeetingReminderToggleListAdapter {
  private DateTimeFormatter formatter = DateTimeFormat.shortTime();

  public MassModeReminderToggleListAdapter(Context context, List<Meeting> items) {
    super(context, items);
  }

  @Override
  public String formatTime(Meeting meeting) {
    return formatter.print(new DateTime(meeting.getNextStartDate()));
  }
}
