/*
 * Connects a CalendarDayRecyclerAdapter.ViewHolder to its day cell: the constructor finds the
 * status bar and the three text views by ID and assigns them to the holder, and unbind sets those
 * fields back to null.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class CalendarDayRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CalendarDayRecyclerAdapter.ViewHolder holder;

  public CalendarDayRecyclerAdapter$ViewHolder_ViewBinding(CalendarDayRecyclerAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.statusBar = Utils.findRequiredViewAsType(source, R.id.statusBar, "field 'statusBar'", ViewGroup.class);
    holder.textView_weekDay = Utils.findRequiredViewAsType(source, R.id.textView_weekDay, "field 'textView_weekDay'", TextView.class);
    holder.textView_month = Utils.findRequiredViewAsType(source, R.id.textView_month, "field 'textView_month'", TextView.class);
    holder.textView_day = Utils.findRequiredViewAsType(source, R.id.textView_day, "field 'textView_day'", TextView.class);
  }

  @Override
  public void unbind() {
    CalendarDayRecyclerAdapter.ViewHolder holder = this.holder;
    // A second unbind finds holder already null and throws. The reference is cleared before the
    // fields, so every later call also throws.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.holder = null;

    holder.statusBar = null;
    holder.textView_weekDay = null;
    holder.textView_month = null;
    holder.textView_day = null;
  }
}
