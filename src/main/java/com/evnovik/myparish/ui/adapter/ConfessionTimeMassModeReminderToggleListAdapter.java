/*
 * Narrows the reminder-toggle list's time text to a start-to-end range for each meeting's next
 * occurrence. Only the time formatting is overridden, and everything else comes from the parent
 * adapter.
 */
package com.evnovik.myparish.ui.adapter;

import android.content.Context;

import com.evnovik.myparish.model.Meeting;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ConfessionTimeMassModeReminderToggleListAdapter extends MeetingReminderToggleListAdapter {
  private DateTimeFormatter formatter = DateTimeFormat.shortTime();

  public ConfessionTimeMassModeReminderToggleListAdapter(Context context, List<Meeting> items) {
    super(context, items);
  }

  @Override
  public String formatTime(Meeting meeting) {
    String startTime = formatter.print(new DateTime(meeting.getNextStartDate()));
    String endTime = formatter.print(new DateTime(meeting.getNextEndDate()));

    return startTime + " - " + endTime;
  }
}
