/*
 * Feeds a RecyclerView list of events grouped under sticky per-day headers. `setItems` sorts
 * events by start date and removes duplicates. `getHeaderId` gives every event on the same
 * calendar day one id, so those events share a header showing the month and day.
 * `ItemViewHolder.setup` fills a row from its event. Tapping a row animates it between collapsed
 * and expanded, then notifies `eventCellListener`. Row buttons add the event to the device
 * calendar, open a map, send an RSVP or share. Each action records its outcome through
 * `EventStore` or `PreferenceStore` and updates the row's icon.
 */
package com.evnovik.myparish.ui.adapter;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.R;
import com.evnovik.myparish.components.MPImageView;
import com.evnovik.myparish.components.MPTextView;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Event;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.EventStore;
import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.ui.fragment.RsvpDialogFragment;
import com.evnovik.myparish.util.CalendarHelper;
import com.evnovik.myparish.util.Strings;
import com.evnovik.myparish.util.Utils;
import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.format.DateTimeFormat;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

public class CalendarEventRecyclerAdapter
    extends BaseModelRecyclerAdapter<CalendarEventRecyclerAdapter.ItemViewHolder, Event>
    implements StickyHeaderAdapter<CalendarEventRecyclerAdapter.HeaderViewHolder> {
  private final Context context;
  private final RecyclerView recyclerView;
  /**
   * `eventCellListener` may be null, in which case row taps still expand and collapse but nobody
   * is notified.
   */
  public EventCellListener eventCellListener;
  private final LayoutInflater inflater;

  /**
   * Items passed here are used as given. Sorting and de-duplication happen only in `setItems`.
   */
  public CalendarEventRecyclerAdapter(Context context, List<Event> items, RecyclerView recyclerView) {
    this.context = context;
    this.items = items;
    this.recyclerView = recyclerView;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
    // The header text comes from the event at this adapter position. It is the month name and a
    // two-digit day in the default locale, upper-cased, e.g. "MARCH 05".
    Event event = items.get(position);
    DateTime date = new DateTime(event.getStartDate());
    holder.textView.setText(date.toString(DateTimeFormat.forPattern("MMMM dd")).toUpperCase());
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    Event event = items.get(position);
    holder.setup(event);

    // Holders are recycled, so every bind resets the row to the collapsed look. Otherwise a row
    // that was expanded for one event would show up expanded for another.
    holder.expandedView.setVisibility(View.GONE);
    holder.textView_eventTitle.setMaxLines(1);
    holder.textView_eventTitle.setEllipsize(TextUtils.TruncateAt.END);
    holder.imageView_toggle.setImageResource(R.drawable.arrow_down_bold_cyan);
    holder.itemView.setActivated(false);

    // A fresh listener replaces the previous one on each bind, capturing this holder.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The row's current state is read from the expanded section's visibility, so each tap
        // flips it.
        boolean expand = (holder.expandedView.getVisibility() == View.GONE);

        Transition cellTransform = new ChangeBounds();
        cellTransform.setDuration(125);
        cellTransform.addListener(new Transition.TransitionListener() {
          @Override
          public void onTransitionStart(Transition transition) {
          }

          @Override
          public void onTransitionCancel(Transition transition) {
          }

          @Override
          public void onTransitionEnd(Transition transition) {
            // The listener is called only when the bounds animation ends, after the row has
            // reached its new size.
            if (CalendarEventRecyclerAdapter.this.eventCellListener != null) {
              CalendarEventRecyclerAdapter.this.eventCellListener.onCellClick(holder.itemView);
            }
          }

          @Override
          public void onTransitionPause(Transition transition) {
          }

          @Override
          public void onTransitionResume(Transition transition) {
          }
        });
        if (expand) {
          holder.expandedView.setVisibility(View.VISIBLE);
          holder.textView_eventTitle.setMaxLines(Integer.MAX_VALUE);
          holder.textView_eventTitle.setEllipsize(null);
          holder.imageView_toggle.setImageResource(R.drawable.arrow_up_bold_cyan);
        } else {
          holder.expandedView.setVisibility(View.GONE);
          holder.textView_eventTitle.setMaxLines(1);
          holder.textView_eventTitle.setEllipsize(TextUtils.TruncateAt.END);
          holder.imageView_toggle.setImageResource(R.drawable.arrow_down_bold_cyan);
        }
        TransitionManager.beginDelayedTransition(recyclerView, cellTransform);
        holder.itemView.setActivated(expand);
      }
    });
  }

  @Override
  public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    return new HeaderViewHolder(inflater.inflate(R.layout.list_item_calendar_header, parent, false));
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ItemViewHolder(this.context, inflater.inflate(R.layout.list_item_calendar, parent, false));
  }

  @Override
  public long getHeaderId(int position) {
    Event event = getItems().get(position);
    org.joda.time.base.AbstractDateTime date = new DateTime(event.getStartDate());
    return Long.parseLong(String.format(Locale.getDefault(), "%02d%02d%04d",
        date.getDayOfMonth(), date.getMonthOfYear(), date.getYear()));
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty instead of failing.
    return items == null ? 0 : items.size();
  }

  public List<Event> getItems() {
    return items;
  }

  /**
   * This sorts the caller's list in place, then copies it through a `LinkedHashSet`. That drops
   * events that compare equal while keeping the first of each in sorted order. The whole list is
   * then redrawn.
   */
  public void setItems(List<Event> items) {
    Collections.sort(items, (lhs, rhs) -> compareByStartDate(lhs, rhs));

    LinkedHashSet<Event> hs = new LinkedHashSet<>(items);
    this.items = new ArrayList<>(hs);

    notifyDataSetChanged();
  }

  /**
   * Example of the ordering: given events starting at 9:00, with no start date, and at 8:00, the
   * result is 8:00, 9:00, then the undated event. Two undated events compare as equal.
   */
  private static int compareByStartDate(Event lhs, Event rhs) {
    // A null event or a null start date sorts after every dated event.
    Date l = lhs == null ? null : lhs.getStartDate();
    Date r = rhs == null ? null : rhs.getStartDate();
    if (l == null) {
      return r == null ? 0 : 1;
    } else if (r == null) {
      return -1;
    }
    return l.compareTo(r);
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Each holder has its own `PreferenceStore`. It is used for the added-to-calendar state of
     * ICAL events.
     */
    private final PreferenceStore preferenceStore = new PreferenceStore();
    @BindView(R.id.button_add)
    ImageView imageView_added;
    @BindView(R.id.image_location)
    MPImageView imageView_location;
    @BindView(R.id.button_rsvp)
    MPImageView imageView_rsvp;
    @BindView(R.id.button_toggle)
    MPImageView imageView_toggle;
    @BindView(R.id.expanded)
    ViewGroup expandedView;
    @BindView(R.id.start_time)
    MPTextView textView_eventStartTime;
    @BindView(R.id.end_time)
    MPTextView textView_eventEndTime;
    @BindView(R.id.start_day)
    MPTextView textView_eventStartDay;
    @BindView(R.id.end_day)
    MPTextView textView_eventEndDay;
    @BindView(R.id.text_description)
    TextView textView_eventDescription;
    @BindView(R.id.text_title)
    TextView textView_eventTitle;
    @BindView(R.id.row_end_date)
    TableRow tableRow_eventEndDate;
    /**
     * `context` must be a `FragmentActivity`, because `onClickRSVP` casts it to show the dialog.
     */
    private Context context;
    private Event event;

    ItemViewHolder(Context context, View view) {
      super(view);

      this.context = context;

      ButterKnife.bind(this, view);

      // Links in descriptions take the selected church's primary colour. That colour is read once,
      // when the holder is created.
      Church church = ChurchStore.getInstance().getSelectedChurch();
      textView_eventDescription.setLinkTextColor(church.getPrimaryColor());
    }

    public void setup(Event event) {
      this.event = event;

      // There are three layouts. With no end date, only the start time shows. When start and end
      // fall on the same calendar day, one line reads "start - end". Otherwise both day and time
      // lines appear, e.g. start day, "start time - ", end day, end time. In the first two cases
      // the end-date row is hidden without being rewritten.
      DateTime start = new DateTime(event.getStartDate());
      DateTime end = event.getEndDate() != null ? new DateTime(event.getEndDate()) : null;

      if (end == null) {
        textView_eventStartTime.setText(start.toString(DateTimeFormat.shortTime()));
        textView_eventStartDay.setVisibility(View.GONE);
        tableRow_eventEndDate.setVisibility(View.GONE);
      } else if (DateTimeComparator.getDateOnlyInstance().compare(start, end) == 0) {
        // if the event happens on the same day
        String time = "";
        time += start.toString(DateTimeFormat.shortTime()) + " - ";
        time += end.toString(DateTimeFormat.shortTime());
        textView_eventStartTime.setText(time);
        textView_eventStartDay.setVisibility(View.GONE);
        tableRow_eventEndDate.setVisibility(View.GONE);
      } else {
        // if the event happens across multiple days
        textView_eventStartDay.setText(start.toString(DateTimeFormat.forPattern("EEE MMM d ")));
        textView_eventStartTime.setText(start.toString(DateTimeFormat.shortTime()) + " - ");
        textView_eventEndDay.setText(end.toString(DateTimeFormat.forPattern("EEE MMM d ")));
        textView_eventEndTime.setText(end.toString(DateTimeFormat.shortTime()));
        textView_eventStartDay.setVisibility(View.VISIBLE);
        tableRow_eventEndDate.setVisibility(View.VISIBLE);
      }

      textView_eventTitle.setText(event.getTitle());

      if (event.getDescription() != null) {
        // Only text that contains something tag-like is parsed as HTML. Plain text goes through
        // unchanged, so a literal "<" in ordinary text is not interpreted.
        if (containsHtml(event.getDescription())) {
          Spanned descriptionText = HtmlCompat.fromHtml(event.getDescription(), HtmlCompat.FROM_HTML_MODE_COMPACT);
          textView_eventDescription.setText(descriptionText);
        } else {
          textView_eventDescription.setText(event.getDescription());
        }
      } else {
        // A null description clears the view, so a recycled row does not keep the previous event's
        // text.
        textView_eventDescription.setText("");
      }

      // Set the 'added to calendar' button
      if (event.getOrigin() == Event.Origin.ICAL) {
        if (preferenceStore.isAddedToCalendar(event.getUid(), event.getStartDate())) {
          imageView_added.setImageResource(R.drawable.image_ic_added);
        } else {
          imageView_added.setImageResource(R.drawable.ic_add_to_calendar);
        }
      } else {
        if (event.getAddedToCalendar()) {
          imageView_added.setImageResource(R.drawable.image_ic_added);
        } else {
          imageView_added.setImageResource(R.drawable.ic_add_to_calendar);
        }
      }

      // Set the RSVP button display
      if (event.getAllowRsvp()) {
        if (event.getHasRsvped()) {
          imageView_rsvp.setImageResource(R.drawable.rsvp_black);
        } else {
          imageView_rsvp.setImageResource(R.drawable.ic_rsvp);
        }
        imageView_rsvp.setVisibility(View.VISIBLE);
      } else {
        // Hide the RSVP button
        imageView_rsvp.setVisibility(View.GONE);
      }

      // Hide the 'View Location' button if there is no location for the event
      if (Strings.isNotBlankString(event.getLocation())) {
        // `INVISIBLE` rather than `GONE` keeps the button's space, so the row layout does not
        // shift when there is no location.
        imageView_location.setVisibility(View.VISIBLE);
      } else {
        imageView_location.setVisibility(View.INVISIBLE);
      }
    }

    private boolean containsHtml(String string) {
      // The pattern matches one tag from "<" to ">", allowing quoted attribute values that contain
      // ">". For example, "<b>hi</b>" matches, but "a < b" has no closing ">" and does not. The
      // pattern is compiled on every call.
      Pattern p = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");
      return p.matcher(string).find();
    }

    @OnClick(R.id.button_add)
    void onClickAddToCalendar() {
      // Mark the event as added to the calendar
      event.setAddedToCalendar(true);
      if (event.getOrigin() == Event.Origin.MYPARISH) {
        EventStore.getInstance().saveEvent(context, event);
      } else if (event.getOrigin() == Event.Origin.ICAL) {
        preferenceStore.markAddedToCalendar(event.getUid(), event.getStartDate());
      }

      Date startDate = event.getStartDate();
      Date endDate = event.getEndDate();
      if (endDate == null) {
        // Default to 1 hour if the end date is missing
        endDate = new DateTime(startDate).plusHours(1).toDate();
      }

      CalendarHelper
          .addCalendarEvent(context, startDate, endDate, event.getTitle(), event.getDescription(), event.getLocation(),
              false);

      // The icon is changed directly here, without waiting for the adapter to rebind the row.
      imageView_added.setImageResource(R.drawable.image_ic_added);
    }

    @OnClick(R.id.image_location)
    void onClickLocation() {
      // The event's location text is passed as the map query.
      Utils.openMapQuery(context, event.getLocation());
    }

    @OnClick(R.id.button_rsvp)
    void onClickRSVP() {
      Church church = ChurchStore.getInstance().getSelectedChurch();
      RsvpDialogFragment rsvpDialogFragment = new RsvpDialogFragment();
      rsvpDialogFragment.setChurch(church);
      rsvpDialogFragment.setEvent(event);
      rsvpDialogFragment.setOnRsvpSentListener(new RsvpDialogFragment.OnRsvpSentListener() {
        @Override
        public void onRsvpSent() {
          // When an RSVP is sent, the flag is stored and the icon updated. Until then the row is
          // unchanged, even if the dialog closes.
          event.setHasRsvped(true);

          EventStore.getInstance().saveEvent(context, event);
          imageView_rsvp.setImageResource(R.drawable.rsvp_black);
        }
      });

      rsvpDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(),
          RsvpDialogFragment.class.getSimpleName());
    }

    @OnClick(R.id.button_share)
    void onClickShare() {
      String subject = event.getTitle();
      // The shared body is the title, two spaces, then a fixed string resource. The title is also
      // used as the subject.
      String bodyLink = event.getTitle() + "  " + context.getString(R.string.body_message_link);
      Utils.shareText(context, context.getString(R.string.action_share_via), subject, bodyLink);
    }
  }

  /**
   * The header holder has just one text view. `onBindHeaderViewHolder` fills it with the day
   * label.
   */
  static class HeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.text_header)
    TextView textView;

    HeaderViewHolder(View view) {
      super(view);

      ButterKnife.bind(this, view);
    }
  }

  public interface EventCellListener {
    /**
     * `onCellClick` receives the tapped row's root view after its expand or collapse animation
     * ends.
     */
    void onCellClick(View v);
  }
}
