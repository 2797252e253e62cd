/*
 * Binds the six view fields of PrayerReminderListAdapter from a row view and clears them on
 * unbind. Every lookup is required, so a row layout missing any of these ids makes the constructor
 * throw instead of leaving a field null. unbind works once; a second call throws
 * IllegalStateException.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class PrayerReminderListAdapter_ViewBinding implements Unbinder {
  private PrayerReminderListAdapter target;

  public PrayerReminderListAdapter_ViewBinding(PrayerReminderListAdapter target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when a view is missing or of the wrong
    // type.
    target.imageView_remove = Utils.findRequiredViewAsType(source, R.id.imageView_remove, "field 'imageView_remove'", ImageView.class);
    target.textView_prayerName = Utils.findRequiredViewAsType(source, R.id.textView_prayerName, "field 'textView_prayerName'", TextView.class);
    target.textView_time = Utils.findRequiredViewAsType(source, R.id.textView_time, "field 'textView_time'", TextView.class);
    target.textView_frequency = Utils.findRequiredViewAsType(source, R.id.textView_frequency, "field 'textView_frequency'", TextView.class);
    target.imageView_repeatingSet = Utils.findRequiredViewAsType(source, R.id.imageView_repeatingSet, "field 'imageView_repeatingSet'", ImageView.class);
    target.imageView_repeatingNotSet = Utils.findRequiredViewAsType(source, R.id.imageView_repeatingNotSet, "field 'imageView_repeatingNotSet'", ImageView.class);
  }

  @Override
  public void unbind() {
    PrayerReminderListAdapter target = this.target;
    // A null target marks a binding that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the adapter's references to the row's views.
    target.imageView_remove = null;
    target.textView_prayerName = null;
    target.textView_time = null;
    target.textView_frequency = null;
    target.imageView_repeatingSet = null;
    target.imageView_repeatingNotSet = null;
  }
}
