/*
 * Wires a LastConfessionDialogFragment to its layout. The four number pickers are found by id and
 * stored in the fragment. The dismiss image and the save button get debounced click listeners that
 * call dismissDialog and save. unbind clears the fields and detaches both listeners.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;
import com.shawnlin.numberpicker.NumberPicker;

public class LastConfessionDialogFragment_ViewBinding implements Unbinder {
  private LastConfessionDialogFragment target;

  /**
   * Kept so that unbind can remove the dismiss view's click listener.
   */
  private View view2131296584;

  /**
   * Kept so that unbind can remove the save button's click listener.
   */
  private View view2131296381;

  public LastConfessionDialogFragment_ViewBinding(final LastConfessionDialogFragment target, View source) {
    this.target = target;

    View view;
    target.numberPicker_month = Utils.findRequiredViewAsType(source, R.id.numberPicker_month, "field 'numberPicker_month'", NumberPicker.class);
    target.numberPicker_day = Utils.findRequiredViewAsType(source, R.id.numberPicker_day, "field 'numberPicker_day'", NumberPicker.class);
    target.numberPicker_numberOfTimePeriods = Utils.findRequiredViewAsType(source, R.id.numberPicker_numberOfTimePeriods, "field 'numberPicker_numberOfTimePeriods'", NumberPicker.class);
    target.numberPicker_timePeriod = Utils.findRequiredViewAsType(source, R.id.numberPicker_timePeriod, "field 'numberPicker_timePeriod'", NumberPicker.class);
    view = Utils.findRequiredView(source, R.id.imageView_dismiss, "method 'dismissDialog'");
    view2131296584 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls the target method
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_save, "method 'save'");
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    LastConfessionDialogFragment target = this.target;
    // Stops a second unbind, which would otherwise also run into the already nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberPicker_month = null;
    target.numberPicker_day = null;
    target.numberPicker_numberOfTimePeriods = null;
    target.numberPicker_timePeriod = null;

    // Removing the listeners leaves the views without the anonymous classes that reference the
    // fragment.
    view2131296584.setOnClickListener(null);
    view2131296584 = null;
    view2131296381.setOnClickListener(null);
    view2131296381 = null;
  }
}
