/*
 * Shows a list of dates as day cells with month, weekday and two-digit day. Cells whose date is in
 * eventDates get a status bar in the selected church's secondary color, and the selected date is
 * highlighted. setSelectedDate recolors only cells currently on screen and leaves the rest to
 * their next bind, using the RecyclerView captured in onAttachedToRecyclerView. The height of a
 * bound cell is measured once after layout and exposed through getItemHeight.
 */
package com.evnovik.myparish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.store.ChurchStore;

import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

public class CalendarDayRecyclerAdapter extends RecyclerView.Adapter<CalendarDayRecyclerAdapter.ViewHolder> {

    private int itemHeight = 0;
    private RecyclerView recyclerView;

    private int normalColor;
    private int selectedColor;

    private DateTime selectedDate;

    private int statusColor;

    /**
     * Checked with Set.contains, so a date counts only if an equal DateTime, time of day included,
     * is in the set; null means no events.
     */
    private Set<DateTime> eventDates;

    private List<DateTime> items;
    private Context context;

    public CalendarDayRecyclerAdapter(Context context, List<DateTime> items) {
        this.context = context;
        this.items = items;

        normalColor = ContextCompat.getColor(context, R.color.calendar_day_normal);
        selectedColor = ContextCompat.getColor(context, R.color.calendar_day_selected);

        App.instance.getAppComponent().injectCalendarDayRecyclerAdapter(this);
    }

    private boolean hasEvent(DateTime date) {
        return eventDates == null ? false : eventDates.contains(date);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DateTime item = items.get(position);
        holder.textView_month.setText(item.monthOfYear().getAsShortText().toUpperCase());
        holder.textView_weekDay.setText(item.dayOfWeek().getAsShortText().toUpperCase());
        // The day is padded to two digits, e.g. 5 becomes 05.
        holder.textView_day.setText(String.format("%02d", item.getDayOfMonth()));

        if (hasEvent(item)) {
            holder.statusBar.setBackgroundColor(statusColor);
            holder.statusBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the bar's space, so the cell layout does not shift
            // between days with and without events.
            holder.statusBar.setVisibility(View.INVISIBLE);
        }

        // Until a laid-out cell reports its height, itemHeight stays 0, and so does getItemHeight;
        // the posted runnable reads getHeight after the layout pass.
        if (itemHeight == 0) {
            // compute itemHeight in the next UI loop
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    setItemHeight(holder.itemView.getHeight());
                }
            });
        }

        // Only the calendar date is compared, so a selected date matches whatever its time of day.
        if (DateTimeComparator.getDateOnlyInstance().compare(item, selectedDate) == 0) {
            holder.itemView.setBackgroundColor(selectedColor);
        } else {
            holder.itemView.setBackgroundColor(normalColor);
        }
    }

    @Override
    public CalendarDayRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_day_item, parent, false);
        // Read on each new holder rather than once, so bars bound afterwards use the church's
        // color as of the most recent holder creation.
        statusColor = ChurchStore.getInstance().getSelectedChurch().getSecondaryColor();
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public List<DateTime> getItems() {
        return items;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
        // With no view cache, a cell scrolled back into view goes through onBindViewHolder again
        // instead of being reused as-is, so its selection color and status bar match current
        // state.
        recyclerView.setItemViewCacheSize(0);
    }

    public void setEventDates(Set<DateTime> eventDates) {
        this.eventDates = eventDates;
        notifyDataSetChanged();
    }

    /**
     * Only the list reference is swapped; no change notification is sent from here.
     */
    public void setItems(List<DateTime> items) {
        this.items = items;
    }

    public void setSelectedDate(DateTime selectedDate) {
        // Truncated to midnight because contains and indexOf use equals, which compares the full
        // instant and chronology; a list entry matches only if it is that same midnight value.
        selectedDate = selectedDate.withTimeAtStartOfDay();
        DateTime lastDate = this.selectedDate;
        this.selectedDate = selectedDate;

        // The old cell is reset before the new one is colored, so selecting the date that is
        // already selected still leaves it highlighted.
        if (items.contains(lastDate)) {
            int index = items.indexOf(lastDate);
            // recyclerView is assigned only in onAttachedToRecyclerView, so this must not run before it. Only a non-null
            // holder is recolored here; others get their color at their next bind.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
            if (holder != null) {
                holder.itemView.setBackgroundColor(normalColor);
            }
        }

        if (items.contains(this.selectedDate)) {
            int index = items.indexOf(this.selectedDate);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
            if (holder != null) {
                holder.itemView.setBackgroundColor(selectedColor);
            }
        }
    }


    private void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public DateTime getItem(int position) {
        return items.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.statusBar) ViewGroup statusBar;
        @BindView(R.id.textView_weekDay) TextView textView_weekDay;
        @BindView(R.id.textView_month) TextView textView_month;
        @BindView(R.id.textView_day) TextView textView_day;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
