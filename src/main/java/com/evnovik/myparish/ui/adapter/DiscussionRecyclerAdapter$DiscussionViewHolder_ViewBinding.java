/*
 * Connects a discussion row's five views to its DiscussionViewHolder under ButterKnife's Unbinder
 * contract. The constructor looks up each id in the row and checks it against the field's type.
 * unbind nulls all five fields once and throws on a second call.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;
import com.evnovik.myparish.components.MPImageView;
import com.evnovik.myparish.components.MPTextView;

public class DiscussionRecyclerAdapter$DiscussionViewHolder_ViewBinding implements Unbinder {
  private DiscussionRecyclerAdapter.DiscussionViewHolder target;

  public DiscussionRecyclerAdapter$DiscussionViewHolder_ViewBinding(DiscussionRecyclerAdapter.DiscussionViewHolder target,
      View source) {
    this.target = target;

    target.imageView_profilePicture = Utils.findRequiredViewAsType(source, R.id.imageView_profilePicture, "field 'imageView_profilePicture'", ImageView.class);
    target.textView_authorName = Utils.findRequiredViewAsType(source, R.id.textView_authorName, "field 'textView_authorName'", TextView.class);
    target.textView_discussionInfo = Utils.findRequiredViewAsType(source, R.id.textView_discussionInfo, "field 'textView_discussionInfo'", TextView.class);
    // The comments icon and the title must be MPImageView and MPTextView in the layout, because
    // the adapter calls setColorScheme on them. A plain ImageView or TextView at these ids fails
    // the type check here.
    target.imageView_comments = Utils.findRequiredViewAsType(source, R.id.imageView_comments, "field 'imageView_comments'", MPImageView.class);
    target.textView_discussionTitle = Utils.findRequiredViewAsType(source, R.id.textView_discussionTitle, "field 'textView_discussionTitle'", MPTextView.class);
  }

  @Override
  public void unbind() {
    DiscussionRecyclerAdapter.DiscussionViewHolder target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind is caught by this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView_profilePicture = null;
    target.textView_authorName = null;
    target.textView_discussionInfo = null;
    target.imageView_comments = null;
    target.textView_discussionTitle = null;
  }
}
