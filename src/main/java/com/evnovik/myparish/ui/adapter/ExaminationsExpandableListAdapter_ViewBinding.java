/*
 * Points the examination adapter's view fields at one row's views, and later clears them, under
 * ButterKnife's Unbinder contract. Every lookup here is optional, so a row layout without an id
 * leaves that field null instead of failing. This lets group rows and child rows be bound to the
 * same set of fields.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class ExaminationsExpandableListAdapter_ViewBinding implements Unbinder {
  private ExaminationsExpandableListAdapter target;

  public ExaminationsExpandableListAdapter_ViewBinding(ExaminationsExpandableListAdapter target,
      View source) {
    this.target = target;

    // findOptionalViewAsType returns null for a missing id but still checks the type of a view
    // that is present.
    target.textView_examinationTitle = Utils.findOptionalViewAsType(source, R.id.textView_examinationTitle, "field 'textView_examinationTitle'", TextView.class);
    target.imageView_toggle = Utils.findOptionalViewAsType(source, R.id.imageView_toggle, "field 'imageView_toggle'", ImageView.class);
    target.textView_detailTitle = Utils.findOptionalViewAsType(source, R.id.textView_detailTitle, "field 'textView_detailTitle'", TextView.class);
    target.textView_detailText = Utils.findOptionalViewAsType(source, R.id.textView_detailText, "field 'textView_detailText'", TextView.class);
    target.imageView_marked = Utils.findOptionalViewAsType(source, R.id.imageView_marked, "field 'imageView_marked'", ImageView.class);
    // The divider needs no cast, so plain findViewById is enough; it also yields null when the id
    // is absent.
    target.view_divider = source.findViewById(R.id.view_divider);
  }

  @Override
  public void unbind() {
    ExaminationsExpandableListAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_examinationTitle = null;
    target.imageView_toggle = null;
    target.textView_detailTitle = null;
    target.textView_detailText = null;
    target.imageView_marked = null;
    target.view_divider = null;
  }
}
