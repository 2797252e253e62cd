/*
 * Looks up the views of a calendar fragment's layout by id and stores them in the fragment's
 * fields, then releases those fields again in unbind. The constructor has to run on the inflated
 * root view before the fragment reads any of these fields. unbind may be called only once.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class CalendarFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind; a null value is how a second unbind call is
   * detected.
   */
  private CalendarFragment target;

  public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails here rather than
    // leaving a null field.
    target.textView_noEvents = Utils.findRequiredViewAsType(source, R.id.textView_noEvents, "field 'textView_noEvents'", TextView.class);
    target.recyclerView_dayList = Utils.findRequiredViewAsType(source, R.id.recyclerView_dayList, "field 'recyclerView_dayList'", RecyclerView.class);
    target.recyclerView_eventList = Utils.findRequiredViewAsType(source, R.id.recyclerView_eventList, "field 'recyclerView_eventList'", RecyclerView.class);
    target.datePickerLayout = Utils.findRequiredViewAsType(source, R.id.datePickerLayout, "field 'datePickerLayout'", ViewGroup.class);
    target.textView_date = Utils.findRequiredViewAsType(source, R.id.textView_date, "field 'textView_date'", TextView.class);
    target.spinner_calendar = Utils.findRequiredViewAsType(source, R.id.spinner_calendar, "field 'spinner_calendar'", Spinner.class);
    target.calendarListProgressSpinner = Utils.findRequiredViewAsType(source, R.id.calendarListProgressSpinner, "field 'calendarListProgressSpinner'", ProgressBar.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", ViewGroup.class);
    target.errorMessageLayout = Utils.findRequiredViewAsType(source, R.id.errorMessageLayout, "field 'errorMessageLayout'", ViewGroup.class);
    target.errorMessageTextView = Utils.findRequiredViewAsType(source, R.id.errorMessageTextView, "field 'errorMessageTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CalendarFragment target = this.target;
    // A second unbind call reaches this line with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the view tree, so those views are no
    // longer held through these fields.
    target.textView_noEvents = null;
    target.recyclerView_dayList = null;
    target.recyclerView_eventList = null;
    target.datePickerLayout = null;
    target.textView_date = null;
    target.spinner_calendar = null;
    target.calendarListProgressSpinner = null;
    target.progressLayout = null;
    target.errorMessageLayout = null;
    target.errorMessageTextView = null;
  }
}
