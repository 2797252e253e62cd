/*
 * Lists prayer reminders, one row each with the prayer title, next reminder time, repeat
 * frequency, a repeat icon and a remove button. Removing deletes the reminder from PrayerStore,
 * cancels its notification, drops it from the adapter's list and tells the optional listener. The
 * view fields are rebound to each row inside getView, so they only refer to the row currently
 * being built.
 */
package com.evnovik.myparish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.PrayerReminder;
import com.evnovik.myparish.store.PrayerStore;
import com.evnovik.myparish.util.PrayerNotifications;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PrayerReminderListAdapter extends ArrayAdapter<PrayerReminder> {

    @BindView(R.id.imageView_remove) ImageView imageView_remove;
    @BindView(R.id.textView_prayerName) TextView textView_prayerName;
    @BindView(R.id.textView_time) TextView textView_time;
    @BindView(R.id.textView_frequency) TextView textView_frequency;
    @BindView(R.id.imageView_repeatingSet) ImageView imageView_repeatingSet;
    @BindView(R.id.imageView_repeatingNotSet) ImageView imageView_repeatingNotSet;

    /**
     * May be null; it is checked before each call.
     */
    private OnPrayerRemindersChangedListener changeListener;

    public PrayerReminderListAdapter(Context context, List<PrayerReminder> reminders, OnPrayerRemindersChangedListener changeListener) {
        super(context, R.layout. listitem_notification, reminders);

        this.changeListener = changeListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_notification, parent, false);
        }

        ButterKnife.bind(this, convertView);

        final PrayerReminder reminder = getItem(position);

        // The listener is set anew on every bind, so a recycled row deletes the reminder it now
        // shows, not the one it showed before.
        imageView_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored reminder and its scheduled notification are removed before the
                // adapter's own list changes.
                PrayerStore.getInstance().deleteReminder(getContext(), reminder);
                PrayerNotifications.cancelPrayerReminder(getContext(), reminder);

                remove(reminder);
                notifyDataSetChanged();

                if(changeListener != null) {
                    changeListener.onRemindersChanged();
                }
            }
        });

        textView_prayerName.setText(reminder.getPrayer().getTitle());

        // The pattern "h:mm a" gives, for example, 7:05 PM in an English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.getDefault());
        textView_time.setText(sdf.format(reminder.getNextReminderDate()));

        // The repeat value is compared as a string, so a null value would throw here; weekly
        // reminders get the weekly label, a space and the localized day, and any other value shows
        // only the day.
        if(reminder.getReminderRepeat().equals("REPEAT_DAILY")) {
            textView_frequency.setText(R.string.repeats_daily);
        } else if(reminder.getReminderRepeat().equals("REPEAT_WEEKLY")) {
            textView_frequency.setText(getContext().getString(R.string.repeats_weekly) + " " + reminder.getDayOfWeekLocalized(getContext()));
        } else {
            textView_frequency.setText(reminder.getDayOfWeekLocalized(getContext()));
        }

        // Daily and weekly count as repeating; every other value shows the not-repeating icon.
        if(reminder.getReminderRepeat().equals("REPEAT_DAILY") || reminder.getReminderRepeat().equals("REPEAT_WEEKLY")) {
            imageView_repeatingSet.setVisibility(View.VISIBLE);
            imageView_repeatingNotSet.setVisibility(View.GONE);
        } else {
            imageView_repeatingSet.setVisibility(View.GONE);
            imageView_repeatingNotSet.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Called after a reminder is removed through a row's remove button.
     */
    public interface OnPrayerRemindersChangedListener {
        void onRemindersChanged();
    }
}
