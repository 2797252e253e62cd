/*
 * Assigns a NewsFragment's list, empty-list text and loading spinner fields from views looked up
 * by id under the given root view, and nulls them again on unbind. A second unbind throws, because
 * target is already null by then.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type makes the constructor
    // throw, with the quoted field name in the message, so the layout and the fields must agree.
    target.listView_newsList = Utils.findRequiredViewAsType(source, R.id.listView_newsList, "field 'listView_newsList'", ListView.class);
    target.textView_emptyNewsList = Utils.findRequiredViewAsType(source, R.id.textView_emptyNewsList, "field 'textView_emptyNewsList'", TextView.class);
    target.progressSpinner_loading = Utils.findRequiredViewAsType(source, R.id.progressSpinner_loading, "field 'progressSpinner_loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView_newsList = null;
    target.textView_emptyNewsList = null;
    target.progressSpinner_loading = null;
  }
}
