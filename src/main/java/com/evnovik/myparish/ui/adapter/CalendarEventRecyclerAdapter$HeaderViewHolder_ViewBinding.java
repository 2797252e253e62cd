/*
 * Looks up the header layout's text view and stores it in the holder's `textView` field. `unbind`
 * nulls that field again.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class CalendarEventRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private CalendarEventRecyclerAdapter.HeaderViewHolder target;

  public CalendarEventRecyclerAdapter$HeaderViewHolder_ViewBinding(CalendarEventRecyclerAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text_header, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    CalendarEventRecyclerAdapter.HeaderViewHolder target = this.target;
    // `target` is cleared before the field is reset, so a second `unbind` call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
