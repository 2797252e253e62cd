/*
 * Connects a BulletinListAdapter.ViewHolder to its row view: the constructor looks up each of the
 * three views by ID and stores them in the holder's fields, and unbind clears those fields again.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class BulletinListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BulletinListAdapter.ViewHolder holder;

  public BulletinListAdapter$ViewHolder_ViewBinding(BulletinListAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup throws an exception naming the field if the ID is missing from the view or the
    // view found is not of the given type.
    holder.layout_bulletin = Utils.findRequiredViewAsType(source, R.id.layout_bulletin, "field 'layout_bulletin'", ViewGroup.class);
    holder.textView_date = Utils.findRequiredViewAsType(source, R.id.textView_date, "field 'textView_date'", TextView.class);
    holder.textView_dateTitle = Utils.findRequiredViewAsType(source, R.id.textView_dateTitle, "field 'textView_dateTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    BulletinListAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.holder = null;

    holder.layout_bulletin = null;
    holder.textView_date = null;
    holder.textView_dateTitle = null;
  }
}
