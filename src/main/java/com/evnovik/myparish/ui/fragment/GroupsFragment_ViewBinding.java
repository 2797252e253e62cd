/*
 * Connects a GroupsFragment to its groups layout. The constructor finds the swipe-refresh
 * container, the list, the empty-state text and the loading spinner by id and stores them in the
 * fragment; unbind nulls them again.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.evnovik.myparish.R;

public class GroupsFragment_ViewBinding implements Unbinder {
  private GroupsFragment target;

  public GroupsFragment_ViewBinding(GroupsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listView_groupList = Utils.findRequiredViewAsType(source, R.id.listView_groupList, "field 'listView_groupList'", ListView.class);
    target.textView_emptyGroupList = Utils.findRequiredViewAsType(source, R.id.textView_emptyGroupList, "field 'textView_emptyGroupList'", TextView.class);
    target.progressSpinner_loading = Utils.findRequiredViewAsType(source, R.id.progressSpinner_loading, "field 'progressSpinner_loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    GroupsFragment target = this.target;
    // Clearing the target first makes this a one-time call; a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment fields stop pointing at views of the released layout.
    target.swipeRefreshLayout = null;
    target.listView_groupList = null;
    target.textView_emptyGroupList = null;
    target.progressSpinner_loading = null;
  }
}
