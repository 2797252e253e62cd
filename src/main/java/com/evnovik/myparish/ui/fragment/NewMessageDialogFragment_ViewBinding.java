/*
 * Connects NewMessageDialogFragment to its inflated layout. Four required views go into the
 * fragment's fields, and three views get click handlers that call selectPublishDate, send and
 * dismissDialog. The handlers are DebouncingOnClickListener instances, which ignore a repeated
 * click that arrives before the previous one's handling is released, so a quick double tap on send
 * posts once. unbind clears the fields and click listeners and may run only once per binding.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class NewMessageDialogFragment_ViewBinding implements Unbinder {
  private NewMessageDialogFragment target;

  /**
   * Each clickable view is kept so unbind can remove the listener that was set on it here.
   */
  private View publishDateTextView;

  private View sendButtonView;

  private View closeButtonView;

  public NewMessageDialogFragment_ViewBinding(final NewMessageDialogFragment target, View source) {
    this.target = target;

    View view;
    target.messageField = Utils.findRequiredViewAsType(source, R.id.send_message_text, "field 'messageField'", EditText.class);
    // The publish date text is both a bound field and the click target that opens the date picker.
    view = Utils.findRequiredView(source, R.id.select_publish_date, "field 'publishDateText' and method 'selectPublishDate'");
    target.publishDateText = Utils.castView(view, R.id.select_publish_date, "field 'publishDateText'", TextView.class);
    publishDateTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectPublishDate();
      }
    });
    target.categorySpinner = Utils.findRequiredViewAsType(source, R.id.select_category_spinner, "field 'categorySpinner'", Spinner.class);
    target.shouldPushSwitch = Utils.findRequiredViewAsType(source, R.id.toggleButton_shouldPush, "field 'shouldPushSwitch'", ToggleButton.class);
    // The send and close buttons are not stored on the fragment; only their clicks are bound.
    view = Utils.findRequiredView(source, R.id.send_button, "method 'send'");
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.send();
      }
    });
    // Routes the close button to the fragment's dismissDialog, so closing gets the unsaved-text
    // check.
    view = Utils.findRequiredView(source, R.id.button_close, "method 'dismissDialog'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismissDialog();
      }
    });
  }

  @Override
  public void unbind() {
    NewMessageDialogFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageField = null;
    target.publishDateText = null;
    target.categorySpinner = null;
    target.shouldPushSwitch = null;

    // Listeners are removed before the references are dropped; otherwise a click could call into a
    // fragment whose view fields are already null.
    publishDateTextView.setOnClickListener(null);
    publishDateTextView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
