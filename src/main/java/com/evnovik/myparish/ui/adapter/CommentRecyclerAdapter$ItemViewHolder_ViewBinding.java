/*
 * Looks up each view of a comment row by id inside the row's root view and stores it in the
 * matching field of CommentRecyclerAdapter.ItemViewHolder, then nulls those fields again on
 * unbind. All lookups run in the constructor, so the comment row layout must contain every listed
 * id. Calling unbind a second time throws, because the target reference is already gone.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;
import com.evnovik.myparish.components.MPImageView;
import com.evnovik.myparish.components.MPTextView;

public class CommentRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CommentRecyclerAdapter.ItemViewHolder target;

  public CommentRecyclerAdapter$ItemViewHolder_ViewBinding(
      CommentRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // The depth indicator is fetched without a type check, because the holder field is a plain
    // View. The other lookups also verify that the found view is of the stated class.
    target.view_replyDepthIndicator = Utils.findRequiredView(source, R.id.view_replyDepthIndicator, "field 'view_replyDepthIndicator'");
    target.imageView_profilePicture = Utils.findRequiredViewAsType(source, R.id.imageView_profilePicture, "field 'imageView_profilePicture'", ImageView.class);
    target.textView_authorName = Utils.findRequiredViewAsType(source, R.id.textView_authorName, "field 'textView_authorName'", TextView.class);
    target.textView_discussionInfo = Utils.findRequiredViewAsType(source, R.id.textView_discussionInfo, "field 'textView_discussionInfo'", TextView.class);
    target.imageView_popUpMenu = Utils.findRequiredViewAsType(source, R.id.imageView_popUpMenu, "field 'imageView_popUpMenu'", ImageView.class);
    // The body view of a comment row reuses the discussion body id, so both row layouts share this
    // id.
    target.textView_discussionBody = Utils.findRequiredViewAsType(source, R.id.textView_discussionBody, "field 'textView_discussionBody'", TextView.class);
    target.layout_like = Utils.findRequiredViewAsType(source, R.id.layout_like, "field 'layout_like'", ViewGroup.class);
    target.layout_reply = Utils.findRequiredViewAsType(source, R.id.layout_reply, "field 'layout_reply'", ViewGroup.class);
    target.imageView_reply = Utils.findRequiredViewAsType(source, R.id.imageView_reply, "field 'imageView_reply'", MPImageView.class);
    target.textView_reply = Utils.findRequiredViewAsType(source, R.id.textView_reply, "field 'textView_reply'", MPTextView.class);
  }

  @Override
  public void unbind() {
    CommentRecyclerAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields is what turns any later unbind into the exception
    // above.
    this.target = null;

    target.view_replyDepthIndicator = null;
    target.imageView_profilePicture = null;
    target.textView_authorName = null;
    target.textView_discussionInfo = null;
    target.imageView_popUpMenu = null;
    target.textView_discussionBody = null;
    target.layout_like = null;
    target.layout_reply = null;
    target.imageView_reply = null;
    target.textView_reply = null;
  }
}
