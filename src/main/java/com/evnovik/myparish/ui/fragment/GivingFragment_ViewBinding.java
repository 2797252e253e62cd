/*
 * Binds the giving screen's views into a GivingFragment. The constructor looks up each required
 * view in the source view by id, checks that it has the declared type, and assigns it to a
 * fragment field; unbind clears those fields again. The binding must be created after the layout
 * is inflated.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.evnovik.myparish.R;

public final class GivingFragment_ViewBinding implements Unbinder {
  private GivingFragment target;

  public GivingFragment_ViewBinding(GivingFragment target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent or the view has another type, and the message names
    // the field.
    target.churchGivingTitleText = Utils.findRequiredViewAsType(source, R.id.church_giving_title_text, "field 'churchGivingTitleText'", TextView.class);
    target.churchGivingDescriptionText = Utils.findRequiredViewAsType(source, R.id.church_giving_description_text, "field 'churchGivingDescriptionText'", TextView.class);
    target.churchGivingItemsRecyclerView = Utils.findRequiredViewAsType(source, R.id.church_giving_items_recycler_view, "field 'churchGivingItemsRecyclerView'", RecyclerView.class);
    target.dioceseGivingLayout = Utils.findRequiredViewAsType(source, R.id.diocese_giving_layout, "field 'dioceseGivingLayout'", ViewGroup.class);
    target.dioceseGivingTitleText = Utils.findRequiredViewAsType(source, R.id.diocese_giving_title_text, "field 'dioceseGivingTitleText'", TextView.class);
    target.dioceseGivingDescriptionText = Utils.findRequiredViewAsType(source, R.id.diocese_giving_description_text, "field 'dioceseGivingDescriptionText'", TextView.class);
    target.dioceseGivingItemsRecyclerView = Utils.findRequiredViewAsType(source, R.id.diocese_giving_items_recycler_view, "field 'dioceseGivingItemsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GivingFragment target = this.target;
    // The target is cleared before the fields, so only the first unbind proceeds and any later
    // call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views of a released layout.
    target.churchGivingTitleText = null;
    target.churchGivingDescriptionText = null;
    target.churchGivingItemsRecyclerView = null;
    target.dioceseGivingLayout = null;
    target.dioceseGivingTitleText = null;
    target.dioceseGivingDescriptionText = null;
    target.dioceseGivingItemsRecyclerView = null;
  }
}
