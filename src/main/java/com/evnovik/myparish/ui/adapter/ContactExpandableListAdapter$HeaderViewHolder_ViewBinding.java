/*
 * Connects a contact header row's TextView to its HeaderViewHolder, and later disconnects it,
 * under ButterKnife's Unbinder contract. The constructor looks up the view and stores it in the
 * holder. unbind clears that field once.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class ContactExpandableListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ContactExpandableListAdapter.HeaderViewHolder target;

  public ContactExpandableListAdapter$HeaderViewHolder_ViewBinding(ContactExpandableListAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.textView_groupHeader = Utils.findRequiredViewAsType(source, R.id.textView_group_header, "field 'textView_groupHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactExpandableListAdapter.HeaderViewHolder target = this.target;
    // A second unbind throws, because the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_groupHeader = null;
  }
}
