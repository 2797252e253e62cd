/*
 * Connects a ResourcesListAdapter to one row view. The constructor looks up each of the seven view
 * ids in the source view and stores it in the matching adapter field. unbind reverses this by
 * nulling every field.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class ResourcesListAdapter_ViewBinding implements Unbinder {
  private ResourcesListAdapter target;

  /**
   * Each lookup throws if the id is missing from source or the view has the wrong type, naming the
   * field in the message.
   */
  public ResourcesListAdapter_ViewBinding(ResourcesListAdapter target, View source) {
    this.target = target;

    target.textView_resourceName = Utils.findRequiredViewAsType(source, R.id.textView_resourceName, "field 'textView_resourceName'", TextView.class);
    target.imageView_favoriteStar = Utils.findRequiredViewAsType(source, R.id.imageView_favoriteStar, "field 'imageView_favoriteStar'", ImageView.class);
    target.imageView_phoneIcon = Utils.findRequiredViewAsType(source, R.id.imageView_phoneIcon, "field 'imageView_phoneIcon'", ImageView.class);
    target.imageView_locationIcon = Utils.findRequiredViewAsType(source, R.id.imageView_locationIcon, "field 'imageView_locationIcon'", ImageView.class);
    target.textView_resourceAddress = Utils.findRequiredViewAsType(source, R.id.textView_resourceAddress, "field 'textView_resourceAddress'", TextView.class);
    target.textView_resourceDescription = Utils.findRequiredViewAsType(source, R.id.textView_resourceDescription, "field 'textView_resourceDescription'", TextView.class);
    target.imageView_linkIcon = Utils.findRequiredViewAsType(source, R.id.imageView_linkIcon, "field 'imageView_linkIcon'", ImageView.class);
  }

  /**
   * May run only once. The target is cleared first, so a second call throws IllegalStateException
   * instead of silently doing nothing.
   */
  @Override
  public void unbind() {
    ResourcesListAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_resourceName = null;
    target.imageView_favoriteStar = null;
    target.imageView_phoneIcon = null;
    target.imageView_locationIcon = null;
    target.textView_resourceAddress = null;
    target.textView_resourceDescription = null;
    target.imageView_linkIcon = null;
  }
}
