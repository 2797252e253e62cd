/*
 * Connects a group-list row's view holder to the views inside one inflated row, and later releases
 * those references. The constructor looks up each required view in the row by id and expected type
 * and stores it in the matching holder field. unbind can run only once: it drops the stored
 * holder, then nulls every field so the holder no longer references the row's views.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;
import com.evnovik.myparish.components.MPImageView;
import com.evnovik.myparish.components.MPTextView;

public class GroupsFragment$GroupListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in; null after unbind, which is how a second unbind is
   * detected.
   */
  private GroupsFragment.GroupListAdapter.ViewHolder holder;

  public GroupsFragment$GroupListAdapter$ViewHolder_ViewBinding(GroupsFragment.GroupListAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup fails at once if the row layout lacks the id or the view has a different type,
    // so a layout change shows up here rather than as a later null field.
    holder.layout_listItem = Utils.findRequiredViewAsType(source, R.id.layout_listItem, "field 'layout_listItem'", ViewGroup.class);
    holder.layout_openGroup = Utils.findRequiredViewAsType(source, R.id.layout_openGroup, "field 'layout_openGroup'", ViewGroup.class);
    holder.layout_expandedView = Utils.findRequiredViewAsType(source, R.id.layout_expandedView, "field 'layout_expandedView'", ViewGroup.class);
    holder.textView_name = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
    holder.textView_description = Utils.findRequiredViewAsType(source, R.id.textView_description, "field 'textView_description'", TextView.class);
    holder.layout_expandCollapseToggle = Utils.findRequiredViewAsType(source, R.id.layout_expandCollapseToggle, "field 'layout_expandCollapseToggle'", ViewGroup.class);
    holder.textView_discussionStatus = Utils.findRequiredViewAsType(source, R.id.textView_discussionStatus, "field 'textView_discussionStatus'", MPTextView.class);
    holder.imageView_discussionStatus = Utils.findRequiredViewAsType(source, R.id.imageView_discussionStatus, "field 'imageView_discussionStatus'", MPImageView.class);
    holder.layout_pending = Utils.findRequiredViewAsType(source, R.id.layout_pending, "field 'layout_pending'", ViewGroup.class);
    holder.layout_join = Utils.findRequiredViewAsType(source, R.id.layout_join, "field 'layout_join'", ViewGroup.class);
    holder.layout_inviteAFriend = Utils.findRequiredViewAsType(source, R.id.layout_inviteAFriend, "field 'layout_inviteAFriend'", ViewGroup.class);
    holder.imageView_toggle = Utils.findRequiredViewAsType(source, R.id.imageView_toggle, "field 'imageView_toggle'", MPImageView.class);
  }

  @Override
  public void unbind() {
    GroupsFragment.GroupListAdapter.ViewHolder target = this.holder;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call hits the check above.
    this.holder = null;

    target.layout_listItem = null;
    target.layout_openGroup = null;
    target.layout_expandedView = null;
    target.textView_name = null;
    target.textView_description = null;
    target.layout_expandCollapseToggle = null;
    target.textView_discussionStatus = null;
    target.imageView_discussionStatus = null;
    target.layout_pending = null;
    target.layout_join = null;
    target.layout_inviteAFriend = null;
    target.imageView_toggle = null;
  }
}
