/*
 * Connects a PrayerRequestDialogFragment to its layout: it assigns the name, comments and
 * share-checkbox fields, and sends clicks on the send button to submitPrayerRequest and on the
 * dismiss button to dismissDialog. The two button views are kept here only so unbind can remove
 * their listeners. Unbind also nulls the fragment's fields and throws if it is called a second
 * time.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class PrayerRequestDialogFragment_ViewBinding implements Unbinder {
  private PrayerRequestDialogFragment target;

  private View view_send;

  private View view_dismiss;

  public PrayerRequestDialogFragment_ViewBinding(final PrayerRequestDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.editText_name = Utils.findRequiredViewAsType(source, R.id.editText_name, "field 'editText_name'", EditText.class);
    target.editText_comments = Utils.findRequiredViewAsType(source, R.id.editText_comments, "field 'editText_comments'", EditText.class);
    target.checkBox_letOthersKnow = Utils.findRequiredViewAsType(source, R.id.checkBox_letOthersKnow, "field 'checkBox_letOthersKnow'", CheckBox.class);
    // Buttons are looked up without a cast, because only a click listener is attached to them and
    // no fragment field holds them.
    view = Utils.findRequiredView(source, R.id.button_send, "method 'submitPrayerRequest'");
    view_send = view;
    // Clicks go through DebouncingOnClickListener, which suppresses rapid repeats, so one quick
    // double tap cannot send the same request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitPrayerRequest();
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
    PrayerRequestDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText_name = null;
    target.editText_comments = null;
    target.checkBox_letOthersKnow = null;

    // Listeners are detached so the button views no longer refer back to the fragment.
    view_send.setOnClickListener(null);
    view_send = null;
    view_dismiss.setOnClickListener(null);
    view_dismiss = null;
  }
}
