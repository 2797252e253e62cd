/*
 * Looks up the homilies list, its empty-state text and the loading spinner by id in an inflated
 * view, assigns them to a HomiliesFragment, and clears them on unbind.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.evnovik.myparish.R;

public class HomiliesFragment_ViewBinding implements Unbinder {
  private HomiliesFragment target;

  public HomiliesFragment_ViewBinding(HomiliesFragment target, View source) {
    this.target = target;

    // Each lookup fails if its required id is missing from the layout or has another view type.
    target.listView_homilies = Utils.findRequiredViewAsType(source, R.id.listView_homilies, "field 'listView_homilies'", ListView.class);
    target.textView_homiliesEmpty = Utils.findRequiredViewAsType(source, R.id.textView_homiliesEmpty, "field 'textView_homiliesEmpty'", TextView.class);
    target.progressSpinner_loading = Utils.findRequiredViewAsType(source, R.id.progressSpinner_loading, "field 'progressSpinner_loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    HomiliesFragment target = this.target;
    // Only the first unbind proceeds; the target is cleared at once, so a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView_homilies = null;
    target.textView_homiliesEmpty = null;
    target.progressSpinner_loading = null;
  }
}
