/*
 * Points a HomiliesListAdapter's date and title fields at a row's views, and later clears them,
 * under ButterKnife's Unbinder contract.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class HomiliesListAdapter_ViewBinding implements Unbinder {
  private HomiliesListAdapter target;

  public HomiliesListAdapter_ViewBinding(HomiliesListAdapter target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has another type, so every bound row must contain
    // both views. A second unbind throws because target is already null.
    target.textView_date = Utils.findRequiredViewAsType(source, R.id.textView_date, "field 'textView_date'", TextView.class);
    target.textView_title = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textView_title'", TextView.class);
  }

  @Override
  public void unbind() {
    HomiliesListAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_date = null;
    target.textView_title = null;
  }
}
