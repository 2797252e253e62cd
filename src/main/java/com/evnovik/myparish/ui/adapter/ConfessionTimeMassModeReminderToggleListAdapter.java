package com.evnovik.myparish.ui.adapter;

import android.content.Context;

import com.evnovik.myparish.model.Meeting;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.a_2;
import org.joda.time.format.b_2;

/**
 * Shows a meeting's time as its next start and next end, joined by " - ".
 */
public class ConfessionTimeMassModeReminderToggleListAdapter extends MeetingReminderToggleListAdapter {
  /**
   * One formatter per adapter, reused for both times.
   */
  private b_2 formatter = a_2.h();

  public ConfessionTimeMassModeReminderToggleListAdapter(Context context, List<Meeting> items) {
    super(context, items);
  }

  @Override
  public String formatTime(Meeting meeting) {
    String startTime = formatter.k(new DateTime(meeting.getNextStartDate()));
    String endTime = formatter.k(new DateTime(meeting.getNextEndDate()));

    return startTime + " - " + endTime;
  }
}
