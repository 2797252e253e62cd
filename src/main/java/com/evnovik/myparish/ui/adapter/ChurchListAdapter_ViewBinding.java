/*
 * Fills the church list adapter's four view fields from a row view. Each view is required, and the
 * quoted field name is used in the library's error if a view is missing or has the wrong type.
 * `unbind` nulls the fields and can be called only once.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class ChurchListAdapter_ViewBinding implements Unbinder {
  private ChurchListAdapter target;

  /**
   * `ChurchListAdapter.getView` rebinds on every call, so each binding points the adapter's shared
   * fields at the latest row.
   */
  public ChurchListAdapter_ViewBinding(ChurchListAdapter target, View source) {
    this.target = target;

    target.textView_parishName =
        Utils.findRequiredViewAsType(source, R.id.text_view_parish_name, "field 'textView_parishName'",
            TextView.class);
    target.textView_address =
        Utils.findRequiredViewAsType(source, R.id.text_view_address, "field 'textView_address'",
            TextView.class);
    target.textView_distanceNumber =
        Utils.findRequiredViewAsType(source, R.id.text_view_distance, "field 'textView_distanceNumber'",
            TextView.class);
    target.linearLayout_distance =
        Utils.findRequiredViewAsType(source, R.id.linear_layout_distance, "field 'linearLayout_distance'",
            LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChurchListAdapter target = this.target;
    // `target` is cleared before the fields are reset, so a second call throws rather than
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_parishName = null;
    target.textView_address = null;
    target.textView_distanceNumber = null;
    target.linearLayout_distance = null;
  }
}
