/*
 * Connects a contact row's title, name, email icon and phone icon to its ItemViewHolder under
 * ButterKnife's Unbinder contract. The constructor fills all four holder fields from the row.
 * unbind nulls them once and throws if called again.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class ContactExpandableListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ContactExpandableListAdapter.ItemViewHolder target;

  public ContactExpandableListAdapter$ItemViewHolder_ViewBinding(ContactExpandableListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row lacks the id or the view has another type. So a
    // layout change that drops or retypes any of these four views fails here, when the row is
    // bound, and not later when it is drawn.
    target.textView_title = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textView_title'", TextView.class);
    target.textView_name = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
    target.imageView_openEmail = Utils.findRequiredViewAsType(source, R.id.imageView_openEmail, "field 'imageView_openEmail'", ImageView.class);
    target.imageView_callPhoneNumber = Utils.findRequiredViewAsType(source, R.id.imageView_callPhoneNumber, "field 'imageView_callPhoneNumber'", ImageView.class);
  }

  @Override
  public void unbind() {
    ContactExpandableListAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_title = null;
    target.textView_name = null;
    target.imageView_openEmail = null;
    target.imageView_callPhoneNumber = null;
  }
}
