/*
 * Connects a ReplyDialogFragment to its layout: it assigns the reply field and the recipient
 * label, and routes the send and dismiss buttons to send and dismissDialog through debounced click
 * listeners. The button views are held only for unbind, which detaches their listeners, nulls the
 * fragment's fields and throws on a repeat call.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class ReplyDialogFragment_ViewBinding implements Unbinder {
  private ReplyDialogFragment target;

  private View view_send;

  private View view_dismiss;

  public ReplyDialogFragment_ViewBinding(final ReplyDialogFragment target, View source) {
    this.target = target;

    View view;
    target.editText_reply = Utils.findRequiredViewAsType(source, R.id.editText_reply, "field 'editText_reply'", EditText.class);
    target.textView_to = Utils.findRequiredViewAsType(source, R.id.textView_to, "field 'textView_to'", TextView.class);
    // Buttons get only a listener and no fragment field, so they are looked up without a cast.
    view = Utils.findRequiredView(source, R.id.imageButton_send, "method 'send'");
    view_send = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageButton_dismiss, "method 'dismissDialog'");
    view_dismiss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
  }

  @Override
  public void unbind() {
    ReplyDialogFragment target = this.target;
    // Clearing target before anything else makes a second unbind fail at once instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText_reply = null;
    target.textView_to = null;

    view_send.setOnClickListener(null);
    view_send = null;
    view_dismiss.setOnClickListener(null);
    view_dismiss = null;
  }
}
