/*
 * Connects a comment reply fragment to its layout. The constructor stores the profile picture,
 * text field and spinner in the fragment, and attaches a TextWatcher that forwards each text
 * change to the fragment's onCommentChanged. unbind clears those fields and detaches the watcher,
 * and may be called only once.
 */
package com.evnovik.myparish.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class CommentReplyFragment_ViewBinding implements Unbinder {
  private CommentReplyFragment target;

  /**
   * Kept with the watcher so that unbind can remove exactly the listener that was added to this
   * view.
   */
  private View commentView;

  private TextWatcher commentTextWatcher;

  public CommentReplyFragment_ViewBinding(final CommentReplyFragment target, View source) {
    this.target = target;

    target.imageView_profilePicture = Utils.findRequiredViewAsType(source, R.id.imageView_profilePicture, "field 'imageView_profilePicture'", ImageView.class);
    View view;
    // Found untyped first because the same view serves both the field and the text-change
    // listener; castView then checks that it is an EditText.
    view = Utils.findRequiredView(source, R.id.editText_comment, "field 'editText_comment' and method 'onCommentChanged'");
    target.editText_comment = Utils.castView(view, R.id.editText_comment, "field 'editText_comment'", EditText.class);
    commentView = view;
    commentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged is forwarded; the before and after callbacks do nothing.
        target.onCommentChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(commentTextWatcher);
    target.progressSpinner = Utils.findRequiredViewAsType(source, R.id.progressSpinner, "field 'progressSpinner'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CommentReplyFragment target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView_profilePicture = null;
    target.editText_comment = null;
    target.progressSpinner = null;

    ((TextView) commentView).removeTextChangedListener(commentTextWatcher);
    // The watcher is removed on the line above before these references are dropped, so later edits
    // no longer reach the cleared fragment.
    commentTextWatcher = null;
    commentView = null;
  }
}
