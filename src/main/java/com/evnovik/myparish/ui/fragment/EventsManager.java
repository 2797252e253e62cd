/*
 * Drives the events RecyclerView: it builds a snapping linear layout and an adapter, draws sticky
 * date headers, and tells an EventsManagerListener the start of the first visible event whenever a
 * scroll settles on a different day. scrollToDate and setEvents move the list in code and raise
 * scrollSuppressed so that the idle state ending that move reports nothing. selectedEvent and
 * scrollSuppressed are shared between these calls and the scroll listener. updateStickyHeader runs
 * on every scroll step and cell click to keep the first cell clipped beneath the header.
 */
package com.evnovik.myparish.ui.fragment;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovik.myparish.model.Event;
import com.evnovik.myparish.ui.adapter.CalendarEventRecyclerAdapter;
import com.evnovik.myparish.ui.view.ViewUtils;
import com.nshmura.snappysmoothscroller.SnapType;
import com.nshmura.snappysmoothscroller.SnappyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

/**
 * Handles the RecyclerView controlling the events list
 *
 * Keeps track of whether a new date has been selected
 * Updates the sticky header decoration
 */
class EventsManager implements CalendarEventRecyclerAdapter.EventCellListener {
  private RecyclerView recyclerView;
  private SnappyLinearLayoutManager layoutManager;
  private CalendarEventRecyclerAdapter adapter;
  private StickyHeaderDecoration headerDecoration;

  private EventsManagerListener listener;
  /**
   * Event whose day was last reported; it is compared by date only, so moving between events of
   * the same day sends no new notification.
   */
  private Event selectedEvent;
  /**
   * Raised by scrollToDate so that the next idle state, which ends a scroll made in code, is
   * swallowed instead of reporting a date.
   */
  private Boolean scrollSuppressed = false;

  EventsManager(Context context, RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    recyclerView.setHasFixedSize(true);
    layoutManager = new SnappyLinearLayoutManager(context);
    // Items snap to the start edge with a decelerating motion, over 500 ms for the seek and 500 ms
    // for the snap.
    layoutManager.setSnapType(SnapType.START);
    layoutManager.setSnapInterpolator(new DecelerateInterpolator());
    layoutManager.setSeekDuration(500);
    layoutManager.setSnapDuration(500);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new CalendarEventRecyclerAdapter(
        context
        , new ArrayList<Event>()
        , recyclerView
    );

    adapter.eventCellListener = this;
    recyclerView.setAdapter(adapter);

    headerDecoration = new StickyHeaderDecoration(adapter, false);
    recyclerView.addItemDecoration(headerDecoration);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Update selected event if scroll
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // A settle that ends a scrollToDate move is consumed once and reports nothing.
          if (scrollSuppressed) {
            scrollSuppressed = false;
            return;
          }

          // The first visible item decides the selected day; NO_POSITION means the list shows
          // nothing and nothing is reported.
          int pos = layoutManager.findFirstVisibleItemPosition();

          if (pos != RecyclerView.NO_POSITION) {
            Event event = adapter.getItems().get(pos);

            // Only a change of calendar day replaces selectedEvent and notifies, because time of
            // day is ignored; e.g. scrolling from a 9:00 event to an 18:00 event on the same day
            // sends nothing.
            if (selectedEvent == null ||
                DateTimeComparator.getDateOnlyInstance().compare(selectedEvent.getStartDate(), event.getStartDate()) != 0) {

              selectedEvent = event;

              if (listener != null) {
                listener.onDateSelected(new DateTime(selectedEvent.getStartDate()));
              }
            }
          }
        }
      }

      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Clipping is recomputed on every scroll step because the first visible cell and its
        // offset under the header change continuously.
        updateStickyHeader();
      }
    });
  }

  @Override public void onCellClick(View calendar) {
    updateStickyHeader();
  }

  /**
   * Walks the visible adapter positions. The first gets a clip rectangle whose top is the header
   * height minus the cell's top: a 60 px header over a cell whose top is at -20 px clips away the
   * cell's top 80 px. Every other visible cell has its clip removed, so a view that was first
   * earlier does not keep an old clip.
   */
  void updateStickyHeader() {
    // Clip the first visible cell below the sticky header, clear the clipping on the other visible cells

    int firstVisible = layoutManager.findFirstVisibleItemPosition();
    int lastVisible = layoutManager.findLastVisibleItemPosition();

    // Header view drawn at the top-left corner of the list, or null when there is none; with no
    // header, the first cell is left unclipped as well.
    View headerView = headerDecoration.findHeaderViewUnder(0, 0);

    for (int adapterPosition = firstVisible; adapterPosition <= lastVisible; adapterPosition++) {
      // Null for positions whose holders are not laid out; those positions are skipped.
      RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(adapterPosition);

      if (viewHolder != null) {
        View view = viewHolder.itemView;
        if (adapterPosition == firstVisible && headerView != null) {
          Rect left = new Rect(
              view.getLeft()
              , headerView.getHeight() - view.getTop()
              , view.getRight()
              , view.getHeight()
          );
          ViewCompat.setClipBounds(view, left);
        } else {
          ViewCompat.setClipBounds(view, null);
        }
      }
    }
  }

  /**
   * Null becomes an empty list. Headers are invalidated so they rebuild for the new items, then
   * the list jumps to today without animation.
   */
  void setEvents(List<Event> events) {
    if (events == null) events = new ArrayList<>();
    adapter.setItems(events);
    headerDecoration.invalidateHeaders();
    scrollToDate(new DateTime(), false);
  }

  /**
   * Scrolls to the first event in list order whose start day is on or after the given day, or to
   * the last event when none is. With events on the 3rd, 5th and 9th, the 6th gives position 2,
   * and the 10th also gives 2.
   */
  void scrollToDate(DateTime date, boolean smoothly) {
    // Raised before scrolling so the idle change this move causes is swallowed;
    // clearSuppressionIfIdle lowers it at once when no animation starts.
    scrollSuppressed = true;
    DateTime firstOfThisDay = date.withTimeAtStartOfDay();

    int pos = 0;
    List<Event> events = adapter.getItems();

    for (Event event : events) {
      if (DateTimeComparator.getDateOnlyInstance().compare(event.getStartDate(), firstOfThisDay) >= 0) {
        ViewUtils.scrollToPosition(recyclerView, pos, smoothly);
        clearSuppressionIfIdle();
        return;
      }

      // Stop at the last item when no event is on or after the date
      if (pos + 1 < events.size()) {
        pos++;
      }
    }

    // Reached only when no event qualifies; pos is then the last index, or 0 for an empty list.
    ViewUtils.scrollToPosition(recyclerView, pos, smoothly);
    clearSuppressionIfIdle();
  }

  // A scroll that starts no animation brings no idle state change to swallow
  private void clearSuppressionIfIdle() {
    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !layoutManager.isSmoothScrolling()) {
      scrollSuppressed = false;
    }
  }

  /**
   * Single listener; null stops date notifications, since its only use checks for null.
   */
  public void setListener(EventsManagerListener listener) {
    this.listener = listener;
  }
}
