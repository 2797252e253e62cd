/*
 * Binds the list adapter's six view fields from a given row view and clears them again. Each
 * lookup is optional, so a field becomes null when the row lacks that id, which lets one adapter
 * bind both its group and child layouts. unbind works once per binding; a second call throws
 * IllegalStateException because the target has already been dropped.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class PrayerExpandableListAdapter_ViewBinding implements Unbinder {
  private PrayerExpandableListAdapter target;

  public PrayerExpandableListAdapter_ViewBinding(PrayerExpandableListAdapter target, View source) {
    this.target = target;

    // The quoted string names the field in any error raised when the view has the wrong type.
    target.textView_prayerName = Utils.findOptionalViewAsType(source, R.id.textView_prayerName, "field 'textView_prayerName'", TextView.class);
    target.imageView_reminderSet = Utils.findOptionalViewAsType(source, R.id.imageView_reminderSet, "field 'imageView_reminderSet'", ImageView.class);
    target.imageView_headerExpand = Utils.findOptionalViewAsType(source, R.id.imageView_headerExpand, "field 'imageView_headerExpand'", ImageView.class);
    target.imageView_headerClose = Utils.findOptionalViewAsType(source, R.id.imageView_headerClose, "field 'imageView_headerClose'", ImageView.class);
    target.scrollView_prayerText = Utils.findOptionalViewAsType(source, R.id.scrollView_prayerText, "field 'scrollView_prayerText'", ScrollView.class);
    target.textView_prayer = Utils.findOptionalViewAsType(source, R.id.textView_prayer, "field 'textView_prayer'", TextView.class);
  }

  @Override
  public void unbind() {
    PrayerExpandableListAdapter target = this.target;
    // A null target marks a binding that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the adapter's references to the row's views.
    target.textView_prayerName = null;
    target.imageView_reminderSet = null;
    target.imageView_headerExpand = null;
    target.imageView_headerClose = null;
    target.scrollView_prayerText = null;
    target.textView_prayer = null;
  }
}
