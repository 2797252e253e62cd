/*
 * ButterKnife binding for the confession reminder dialog: it assigns the list view field and
 * routes debounced clicks on the OK button and the dismiss icon to ok and dismissDialog. unbind
 * clears the field and both listeners and throws if it is called a second time.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class ConfessionTimeMassModeReminderDialogFragment_ViewBinding implements Unbinder {
  private ConfessionTimeMassModeReminderDialogFragment target;

  private View okView;

  private View dismissView;

  @UiThread
  public ConfessionTimeMassModeReminderDialogFragment_ViewBinding(final ConfessionTimeMassModeReminderDialogFragment target,
                                                                  View source) {
    this.target = target;

    View view;
    // Throws when the layout lacks this id or the view found is not a ListView.
    target.listView_reminders = Utils.findRequiredViewAsType(source, R.id.listView_reminders, "field 'listView_reminders'", ListView.class);
    // The OK button and dismiss icon have no field in the dialog; they are kept here only so
    // unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.button_ok, "method 'ok'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ok();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_dismiss, "method 'dismissDialog'");
    dismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismissDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfessionTimeMassModeReminderDialogFragment target = this.target;
    // The target is nulled on the first unbind, so a second one fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView_reminders = null;

    // Removing the listeners drops the views' references back to the dialog.
    okView.setOnClickListener(null);
    okView = null;
    dismissView.setOnClickListener(null);
    dismissView = null;
  }
}
