/*
 * Binds the RSVP dialog layout's views into RsvpDialogFragment's fields and routes the RSVP button
 * and the dismiss image to sendRsvpConfirmation and dismissDialog. The constructor does all
 * binding at once. unbind() clears the fields and both click listeners and may run only once.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class RsvpDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind is detected.
   */
  private RsvpDialogFragment target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View rsvpButtonView;
  private View dismissButtonView;

  public RsvpDialogFragment_ViewBinding(final RsvpDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time, with a message naming the field, if the id is absent from
    // the layout or the view has a different type.
    target.layout_eventStartDate = Utils.findRequiredViewAsType(source, R.id.layout_eventStartDate, "field 'layout_eventStartDate'", ViewGroup.class);
    target.textView_eventStartDayOfWeek = Utils.findRequiredViewAsType(source, R.id.textView_eventStartDayOfWeek, "field 'textView_eventStartDayOfWeek'", TextView.class);
    target.textView_eventStartDay = Utils.findRequiredViewAsType(source, R.id.textView_eventStartDay, "field 'textView_eventStartDay'", TextView.class);
    target.textView_eventStartTime = Utils.findRequiredViewAsType(source, R.id.textView_eventStartTime, "field 'textView_eventStartTime'", TextView.class);
    target.layout_eventEndDate = Utils.findRequiredViewAsType(source, R.id.layout_eventEndDate, "field 'layout_eventEndDate'", ViewGroup.class);
    target.textView_eventEndDayOfWeek = Utils.findRequiredViewAsType(source, R.id.textView_eventEndDayOfWeek, "field 'textView_eventEndDayOfWeek'", TextView.class);
    target.textView_eventEndDay = Utils.findRequiredViewAsType(source, R.id.textView_eventEndDay, "field 'textView_eventEndDay'", TextView.class);
    target.textView_eventEndTime = Utils.findRequiredViewAsType(source, R.id.textView_eventEndTime, "field 'textView_eventEndTime'", TextView.class);
    target.textView_eventTitle = Utils.findRequiredViewAsType(source, R.id.textView_eventTitle, "field 'textView_eventTitle'", TextView.class);
    target.editText_comments = Utils.findRequiredViewAsType(source, R.id.editText_comments, "field 'editText_comments'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_rsvp, "method 'sendRsvpConfirmation'");
    rsvpButtonView = view;
    // DebouncingOnClickListener collapses rapid repeat taps, so a double tap on RSVP starts a
    // single send.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.sendRsvpConfirmation();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_dismiss, "method 'dismissDialog'");
    dismissButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.dismissDialog();
      }
    });
  }

  @Override
  public void unbind() {
    RsvpDialogFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_eventStartDate = null;
    target.textView_eventStartDayOfWeek = null;
    target.textView_eventStartDay = null;
    target.textView_eventStartTime = null;
    target.layout_eventEndDate = null;
    target.textView_eventEndDayOfWeek = null;
    target.textView_eventEndDay = null;
    target.textView_eventEndTime = null;
    target.textView_eventTitle = null;
    target.editText_comments = null;

    // Removing the listeners stops the views from keeping the fragment reachable after unbinding.
    rsvpButtonView.setOnClickListener(null);
    rsvpButtonView = null;
    dismissButtonView.setOnClickListener(null);
    dismissButtonView = null;
  }
}
