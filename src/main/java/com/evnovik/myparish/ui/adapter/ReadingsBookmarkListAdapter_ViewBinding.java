/*
 * Binds the bookmark adapter's date and verses text views from a row view with required lookups,
 * so a missing id throws, and nulls them on unbind, which throws if called a second time.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class ReadingsBookmarkListAdapter_ViewBinding implements Unbinder {
  private ReadingsBookmarkListAdapter target;

  public ReadingsBookmarkListAdapter_ViewBinding(ReadingsBookmarkListAdapter target,
      View source) {
    this.target = target;

    target.textView_date = Utils.findRequiredViewAsType(source, R.id.textView_date, "field 'textView_date'", TextView.class);
    target.textView_verses = Utils.findRequiredViewAsType(source, R.id.textView_verses, "field 'textView_verses'", TextView.class);
  }

  @Override
  public void unbind() {
    ReadingsBookmarkListAdapter target = this.target;
    // A null target marks a binding that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_date = null;
    target.textView_verses = null;
  }
}
