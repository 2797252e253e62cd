package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

/**
 * Binds each ViewHolder field to its view in a giving row. Every lookup is required, so a row
 * layout missing any of these ids fails at bind time.
 */
public class GivingFragment$Adapter$ViewHolder_ViewBinding implements Unbinder {
  private GivingFragment.Adapter.ViewHolder holder;

  public GivingFragment$Adapter$ViewHolder_ViewBinding(GivingFragment.Adapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    holder.giveButton = Utils.findRequiredViewAsType(source, R.id.give_button, "field 'giveButton'", ViewGroup.class);
    holder.buttonText = Utils.findRequiredViewAsType(source, R.id.button_text, "field 'buttonText'", TextView.class);
    holder.buttonImage = Utils.findRequiredViewAsType(source, R.id.button_image, "field 'buttonImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    GivingFragment.Adapter.ViewHolder target = this.holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.nameText = null;
    target.giveButton = null;
    target.buttonText = null;
    target.buttonImage = null;
  }
}
