/*
 * Shows calendar days in a vertically scrolling RecyclerView, keeping a fixed-size window of dates
 * in the adapter and shifting it as the user scrolls so the list seems endless. The constructor
 * builds the first window around today, sets up a snapping layout manager, and attaches scroll and
 * click listeners. The scroll listener swaps the adapter's items near either edge and reports
 * month changes through DaysManagerListener. scrollToDate rebuilds the window when the target is
 * near an edge or absent, and it shares suppressScroll with the scroll listener so that one scroll
 * callback after a rebuild is ignored.
 */
package com.evnovik.myparish.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.evnovik.myparish.R;
import com.evnovik.myparish.ui.adapter.CalendarDayRecyclerAdapter;
import com.evnovik.myparish.ui.adapter.RecyclerViewItemClickSupport;
import com.evnovik.myparish.ui.view.ViewUtils;
import com.nshmura.snappysmoothscroller.SnapType;
import com.nshmura.snappysmoothscroller.SnappyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

class DaysManager {

    private Context context;
    private RecyclerView recyclerView;
    private CalendarDayRecyclerAdapter adapter;
    private SnappyLinearLayoutManager layoutManager;
    private DaysManagerListener listener;
    /**
     * Size of the date window; createCenteredDates(today, 100) gives radius 50, so the days run
     * from today minus 49 to today plus 50 inclusive, 100 days.
     */
    private int dayCount = 100;
    /**
     * Distance in positions from either end at which the window is shifted, and inside which
     * scrollToDate will not jump directly.
     */
    private int edgeBuffer = 10;
    // Skips the next scroll callback after the item list was replaced programmatically
    private Boolean suppressScroll = false;
    /**
     * Last month reported; it starts at now, so no callback fires until the top visible day falls
     * in a different year or month.
     */
    private DateTime currentMonth = new DateTime();


    DaysManager(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;

        adapter = new CalendarDayRecyclerAdapter(context,
                createCenteredDates(new DateTime(), dayCount));
        recyclerView.setAdapter(adapter);

        layoutManager = new SnappyLinearLayoutManager(context);
        layoutManager.setSnapType(SnapType.START);
        layoutManager.setSnapInterpolator(new DecelerateInterpolator());
        layoutManager.setSeekDuration(500);
        layoutManager.setSnapDuration(500);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, align a whole day with the top edge.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapToNearestItem();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (suppressScroll) {
                    suppressScroll = false;
                    return;
                }

                SnappyLinearLayoutManager lm = layoutManager;
                int firstPosition = lm.getChildCount();
                int lastPosition = lm.getItemCount();
                int centerPosition = lm.findFirstVisibleItemPosition();

                int dayHeight = adapter.getItemHeight();
                // Pixels scrolled into the current row, where the row pitch is item height plus
                // spacing; it is 0 while the height is still unknown, which avoids a modulo by
                // zero.
                int scrollOffset =  dayHeight != 0 ? recyclerView.computeVerticalScrollOffset()
                        % (dayHeight + Math.round(context.getResources().getDimension(R.dimen.day_spacing))) : 0;
                // Number of days dropped and added in one shift; with 7 children attached it is
                // 100 - 7 - 10 = 83.
                int truePosition = dayCount - firstPosition - edgeBuffer;
                boolean nearEnd = firstPosition + centerPosition + edgeBuffer >= lastPosition;
                boolean nearStart = centerPosition - edgeBuffer <= 0;
                boolean scrollingUp = dy < 0;

                // Shift the window of days so scrolling appears endless in both directions
                if (dy > 0 && nearEnd) {
                    // Keep the days from truePosition to the end, then append truePosition days
                    // starting the day after the last one, so the list keeps its size: 83 dropped,
                    // 83 added.
                    List<DateTime> newDates = adapter.getItems().subList(truePosition, adapter.getItemCount());
                    DateTime afterEnd = newDates.get(newDates.size()-1).plusDays(1);
                    DateTime beforeEnd = afterEnd.plusDays(truePosition-1);
                    newDates.addAll(listDatesBetween(afterEnd, beforeEnd));
                    adapter.setItems(newDates);
                    adapter.notifyDataSetChanged();
                    // The day that was at the top now sits truePosition places earlier; the
                    // negative offset restores the partial scroll so the jump is not visible.
                    lm.scrollToPositionWithOffset(centerPosition-truePosition, -scrollOffset);
                    centerPosition -= truePosition;
                } else if (scrollingUp && nearStart) {
                    // Mirror of the downward case: keep the leading days and prepend truePosition
                    // days ending the day before the current first day.
                    List<DateTime> newDates = adapter.getItems().subList(0, adapter.getItemCount()-truePosition);
                    DateTime beforeStart = newDates.get(0).minusDays(1);
                    DateTime afterStart = beforeStart.minusDays(truePosition-1);
                    newDates.addAll(0, listDatesBetween(afterStart, beforeStart));
                    adapter.setItems(newDates);
                    adapter.notifyDataSetChanged();
                    lm.scrollToPositionWithOffset(truePosition+centerPosition, -scrollOffset);
                    centerPosition += truePosition;
                }

                // Report a month change only when the year or month of the top visible day differs
                // from the last one reported.
                DateTime item = adapter.getItem(centerPosition);
                if (item.getYear() != currentMonth.getYear()
                        || item.getMonthOfYear() != currentMonth.getMonthOfYear()) {
                    currentMonth = item;
                    if (listener != null) {
                        listener.onMonthChanged(currentMonth);
                    }
                }
            }
        });

        RecyclerViewItemClickSupport.getOrAttach(recyclerView).setOnItemClickListener(new RecyclerViewItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, int position, View v) {
                    DateTime date = adapter.getItem(position);
                    if (listener != null) {
                        listener.onDayClicked(date);
                    }
                    // The listener is notified before the adapter's selection is updated.
                    selectDate(date);
                }
            });

    }

    private List<DateTime> createCenteredDates(DateTime date, int count) {
        // count / 2 is already integer division, so an odd count of 101 also gives radius 50 and a
        // list of 100 days.
        int radius = Math.round(count / 2);
        DateTime fromDate = date.minusDays(radius-1).withTimeAtStartOfDay();
        DateTime toDate = date.plusDays(radius).withTimeAtStartOfDay();
        return listDatesBetween(fromDate, toDate);
    }

    private List<DateTime> listDatesBetween(DateTime fromDate, DateTime toDate) {
        // Bounds are inclusive and compared by date only, so the time of day does not matter; if
        // fromDate is after toDate the list is empty.
        DateTime date = new DateTime(fromDate).withTimeAtStartOfDay();
        List<DateTime> dates = new ArrayList<>();
        DateTimeComparator dateComparator = DateTimeComparator.getDateOnlyInstance();

        while (dateComparator.compare(date, toDate) <= 0) {
            dates.add(date);
            date = date.plusDays(1);
        }

        return dates;
    }

    private void selectDate(DateTime date) {
        adapter.setSelectedDate(date);
    }

    private void snapToNearestItem() {
        int spacing = Math.round(context.getResources().getDimension(R.dimen.day_spacing));
        int dayHeight = adapter.getItemHeight() + spacing;
        int scrollOffset = dayHeight != 0 ? recyclerView.computeVerticalScrollOffset()
                % dayHeight : 0;

        // An offset of 0 means the list is already aligned or the item height is unknown, so no
        // scroll is made.
        if (scrollOffset == 0) {
            return;
        }

        int centerPosition = layoutManager.findFirstVisibleItemPosition();

        // Past the halfway point of a row, snap forward to the next day instead of back.
        if (scrollOffset > dayHeight / 2) {
            centerPosition++;
        }

        ViewUtils.scrollToPosition(recyclerView,
                centerPosition, true
        );
    }

    void setEventDates(Set<DateTime> dates) {
        // A null set is treated as no event days; the list then jumps without animation to today.
        if (dates == null) {
            dates = new HashSet<>();
        }

        adapter.setEventDates(dates);
        scrollToDate(new DateTime().withTimeAtStartOfDay(), false);
    }

    void scrollToDate(final DateTime date, final boolean smooth) {
        DateTime day = date.withTimeAtStartOfDay();

        int position = adapter.getItems().indexOf(day);

        // indexOf returns -1 for a day outside the window, which falls through to the rebuild
        // branch.
        if (position > edgeBuffer && position < dayCount - edgeBuffer) {
            selectDate(day);
            ViewUtils.scrollToPosition(recyclerView, position, smooth);
        } else {
            // Rebuild the list around the target day, then retry once the layout has settled
            DateTime firstDay = adapter.getItem(0);
            List<DateTime> centeredDates = createCenteredDates(day, dayCount);
            adapter.setItems(centeredDates);
            adapter.notifyDataSetChanged();
            this.suppressScroll = true;

            // After replacing the items, jump to the end nearest the old position; if the target
            // is on or after the old first day, go to the top, otherwise go to the bottom. On the
            // posted retry the target sits at index 49 of the new 100-day window, between 10 and
            // 90, so the direct branch runs.
            if (DateTimeComparator.getDateOnlyInstance().compare(day, firstDay) >= 0) {
                ViewUtils.scrollToPosition(recyclerView, 0, false);
            } else {
                ViewUtils.scrollToPosition(recyclerView, adapter.getItemCount() - 1, false);
            }

            final DateTime afterDay = day;

            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    DaysManager.this.scrollToDate(afterDay, smooth);
                }
            });
        }
    }

    public void setListener(DaysManagerListener listener) {
        this.listener = listener;
    }
}
