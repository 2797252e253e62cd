/*
 * Connects an event row's views to its holder. The constructor finds each required view in the
 * inflated row and casts it into the matching holder field. The RSVP, add-to-calendar, location
 * and share views also get click listeners that forward to the holder's handler methods. `unbind`
 * reverses all of this: it nulls the holder fields and detaches the four listeners. The binding is
 * single-use, since a second `unbind` throws.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;
import com.evnovik.myparish.components.MPImageView;
import com.evnovik.myparish.components.MPTextView;

public class CalendarEventRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CalendarEventRecyclerAdapter.ItemViewHolder target;

  /**
   * `rsvpView`, `addedView`, `locationView` and `shareView` keep the views that carry click
   * listeners, so that `unbind` can detach those listeners after the holder's own fields have been
   * nulled.
   */
  private View rsvpView;

  private View addedView;

  private View locationView;

  private View shareView;

  public CalendarEventRecyclerAdapter$ItemViewHolder_ViewBinding(
      final CalendarEventRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.textView_eventStartDay =
        Utils.findRequiredViewAsType(source, R.id.start_day, "field 'textView_eventStartDay'", MPTextView.class);
    target.textView_eventStartTime =
        Utils.findRequiredViewAsType(source, R.id.start_time, "field 'textView_eventStartTime'", MPTextView.class);
    target.textView_eventEndDay =
        Utils.findRequiredViewAsType(source, R.id.end_day, "field 'textView_eventEndDay'", MPTextView.class);
    target.textView_eventEndTime =
        Utils.findRequiredViewAsType(source, R.id.end_time, "field 'textView_eventEndTime'", MPTextView.class);
    // A single lookup serves both the field and the click handler. The description string names
    // both, so a missing view reports both uses in the library's error.
    view =
        Utils.findRequiredView(source, R.id.button_rsvp, "field 'imageView_rsvp' and method 'onClickRSVP'");
    target.imageView_rsvp =
        Utils.castView(view, R.id.button_rsvp, "field 'imageView_rsvp'", MPImageView.class);
    rsvpView = view;
    // Each listener calls a holder method through the `target` captured by the constructor, not
    // through `this.target`. Clicks are debounced, so rapid repeat taps are not all forwarded.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRSVP();
      }
    });
    view =Utils.findRequiredView(source, R.id.button_add, "field 'imageView_added' and method 'onClickAddToCalendar'");
    target.imageView_added =
        Utils.castView(view, R.id.button_add, "field 'imageView_added'", ImageView.class);
    addedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddToCalendar();
      }
    });
    target.textView_eventTitle =
        Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textView_eventTitle'", TextView.class);
    target.textView_eventDescription = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'textView_eventDescription'", TextView.class);
    view =Utils.findRequiredView(source, R.id.image_location, "field 'imageView_location' and method 'onClickLocation'");
    target.imageView_location =
        Utils.castView(view, R.id.image_location, "field 'imageView_location'", MPImageView.class);
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLocation();
      }
    });
    target.expandedView = Utils.findRequiredViewAsType(source, R.id.expanded, "field 'expandedView'", ViewGroup.class);
    target.imageView_toggle =
        Utils.findRequiredViewAsType(source, R.id.button_toggle, "field 'imageView_toggle'", MPImageView.class);
    target.tableRow_eventEndDate =
        Utils.findRequiredViewAsType(source, R.id.row_end_date, "field 'tableRow_eventEndDate'", TableRow.class);
    // The share button has no holder field. It is looked up only to attach the `onClickShare`
    // listener, and it is remembered in `shareView` just for `unbind`.
    view = Utils.findRequiredView(source, R.id.button_share, "method 'onClickShare'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
  }

  @Override
  public void unbind() {
    CalendarEventRecyclerAdapter.ItemViewHolder target = this.target;
    // Unbinding a second time throws, because `target` is set to null right after the check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_eventStartDay = null;
    target.textView_eventStartTime = null;
    target.textView_eventEndDay = null;
    target.textView_eventEndTime = null;
    target.imageView_rsvp = null;
    target.imageView_added = null;
    target.textView_eventTitle = null;
    target.textView_eventDescription = null;
    target.imageView_location = null;
    target.expandedView = null;
    target.imageView_toggle = null;
    target.tableRow_eventEndDate = null;

    // Listeners are removed from the kept views rather than from holder fields, since those fields
    // are already null at this point.
    rsvpView.setOnClickListener(null);
    rsvpView = null;
    addedView.setOnClickListener(null);
    addedView = null;
    locationView.setOnClickListener(null);
    locationView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
