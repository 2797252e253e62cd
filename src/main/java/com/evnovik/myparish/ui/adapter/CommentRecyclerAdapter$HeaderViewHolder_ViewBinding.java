/*
 * Looks up each view of a discussion header row by id inside the row's root view and stores it in
 * the matching field of CommentRecyclerAdapter.HeaderViewHolder, then nulls those fields again on
 * unbind. All lookups happen in the constructor, so the layout passed as source must hold every
 * listed id with a view of a compatible type. An instance can be unbound only once.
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

public class CommentRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, and that null is how a second unbind is detected.
   */
  private CommentRecyclerAdapter.HeaderViewHolder target;

  public CommentRecyclerAdapter$HeaderViewHolder_ViewBinding(
      CommentRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field from its description string, when the id is missing or
    // the view has an incompatible type. A header layout lacking any of these ids therefore cannot
    // be bound.
    target.imageView_profilePicture = Utils.findRequiredViewAsType(source, R.id.imageView_profilePicture, "field 'imageView_profilePicture'", ImageView.class);
    target.textView_authorName = Utils.findRequiredViewAsType(source, R.id.textView_authorName, "field 'textView_authorName'", TextView.class);
    target.textView_discussionInfo = Utils.findRequiredViewAsType(source, R.id.textView_discussionInfo, "field 'textView_discussionInfo'", TextView.class);
    target.textView_discussionTitle = Utils.findRequiredViewAsType(source, R.id.textView_discussionTitle, "field 'textView_discussionTitle'", TextView.class);
    target.textView_discussionBody = Utils.findRequiredViewAsType(source, R.id.textView_discussionBody, "field 'textView_discussionBody'", TextView.class);
    target.layout_comment = Utils.findRequiredViewAsType(source, R.id.layout_comment, "field 'layout_comment'", ViewGroup.class);
    target.imageView_comment = Utils.findRequiredViewAsType(source, R.id.imageView_comment, "field 'imageView_comment'", MPImageView.class);
    target.textView_comment = Utils.findRequiredViewAsType(source, R.id.textView_comment, "field 'textView_comment'", MPTextView.class);
    target.layout_like = Utils.findRequiredViewAsType(source, R.id.layout_like, "field 'layout_like'", ViewGroup.class);
    target.imageView_like = Utils.findRequiredViewAsType(source, R.id.imageView_like, "field 'imageView_like'", MPImageView.class);
    target.textView_like = Utils.findRequiredViewAsType(source, R.id.textView_like, "field 'textView_like'", MPTextView.class);
  }

  @Override
  public void unbind() {
    CommentRecyclerAdapter.HeaderViewHolder target = this.target;
    // A repeated unbind fails loudly here instead of touching a holder it no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means that, after this call, the binding keeps no link to the
    // holder or its views.
    this.target = null;

    target.imageView_profilePicture = null;
    target.textView_authorName = null;
    target.textView_discussionInfo = null;
    target.textView_discussionTitle = null;
    target.textView_discussionBody = null;
    target.layout_comment = null;
    target.imageView_comment = null;
    target.textView_comment = null;
    target.layout_like = null;
    target.imageView_like = null;
    target.textView_like = null;
  }
}
