/*
 * Looks up each child view of a message row by resource id and stores it in the matching field of
 * a MessageRecyclerAdapter.MessageViewHolder, then clears those fields again on unbind. The
 * constructor does all the lookups in one pass. unbind may run once; after it the target reference
 * is null, so a second call throws.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.evnovik.myparish.R;
import com.evnovik.myparish.components.MPTextView;

public class MessageRecyclerAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind and is null afterwards, which is how a repeated unbind is
   * detected.
   */
  private MessageRecyclerAdapter.MessageViewHolder target;

  public MessageRecyclerAdapter$MessageViewHolder_ViewBinding(MessageRecyclerAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, so a layout change that drops or retypes any of these nine views fails here;
    // the quoted field name is used in that error.
    target.root = Utils.findRequiredViewAsType(source, R.id.view_message_item_root, "field 'root'", SwipeLayout.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.message_body, "field 'body'", TextView.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.message_link, "field 'link'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.message_date, "field 'date'", MPTextView.class);
    target.favorite = Utils.findRequiredViewAsType(source, R.id.message_favorite, "field 'favorite'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.message_share, "field 'share'", ImageView.class);
    target.reply = Utils.findRequiredViewAsType(source, R.id.message_reply, "field 'reply'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", Button.class);
    target.deleteAll = Utils.findRequiredViewAsType(source, R.id.delete_all, "field 'deleteAll'", Button.class);
  }

  @Override
  public void unbind() {
    MessageRecyclerAdapter.MessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call hits the exception above
    // instead of touching the holder again.
    this.target = null;

    target.root = null;
    target.body = null;
    target.link = null;
    target.date = null;
    target.favorite = null;
    target.share = null;
    target.reply = null;
    target.delete = null;
    target.deleteAll = null;
  }
}
