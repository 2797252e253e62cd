/*
 * Each bind shows formatTime's text and exactly one of two reminder icons. A tap flips the flag on
 * the Meeting object itself, saves it through the MeetingStore singleton, changes the alarm to
 * match and redraws, so the list's items and the store agree after each tap.
 */
package com.evnovik.myparish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Meeting;
import com.evnovik.myparish.store.MeetingStore;
import com.evnovik.myparish.util.MeetingNotifications;

import java.util.List;

/**
 * Lists meetings with their reminder state. Tapping a row turns its reminder on or off, stores the
 * flag and schedules or cancels the alarm. Subclasses choose how the time is shown.
 */
public abstract class MeetingReminderToggleListAdapter extends ArrayAdapter<Meeting> {

  public MeetingReminderToggleListAdapter(Context context, List<Meeting> items) {
    super(context, R.layout.listitem_meeting_reminder_toggle, items);
  }

  /**
   * Called on every bind for the row's time text.
   */
  public abstract String formatTime(Meeting meeting);

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_meeting_reminder_toggle, parent, false);
    }

    final Meeting meeting = getItem(position);
    ((TextView) convertView.findViewById(R.id.textView_time)).setText(formatTime(meeting));

    // A null flag counts as not set, so that row shows the not-set icon.
    boolean reminderSet = Boolean.TRUE.equals(meeting.hasReminderSet());
    convertView.findViewById(R.id.imageView_reminderSet).setVisibility(reminderSet ? View.VISIBLE : View.GONE);
    convertView.findViewById(R.id.imageView_reminderNotSet).setVisibility(reminderSet ? View.GONE : View.VISIBLE);

    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Read again at tap time, not taken from the bind, so a null flag turns on and later taps
        // alternate.
        boolean set = !Boolean.TRUE.equals(meeting.hasReminderSet());
        meeting.setHasReminderSet(set);
        MeetingStore.getInstance().updateMeeting(getContext(), meeting);
        if (set) {
          MeetingNotifications.scheduleMeetingReminder(getContext(), meeting);
        } else {
          MeetingNotifications.cancelMeetingReminder(getContext(), meeting);
        }
        // Rebinds every row so the icons show the new flag.
        notifyDataSetChanged();
      }
    });

    return convertView;
  }
}
