package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

/**
 * Connects the dialog's layout to MassModeReminderDialogFragment: it sets the list and notice
 * fields and sends the OK and dismiss buttons to their methods through debounced listeners. The
 * buttons are kept so unbind can remove those listeners and clear the fields.
 */
public class MassModeReminderDialogFragment_ViewBinding implements Unbinder {
  private MassModeReminderDialogFragment target;

  private View viewOk;

  private View viewDismiss;

  public MassModeReminderDialogFragment_ViewBinding(final MassModeReminderDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.listView_reminders = Utils.findRequiredViewAsType(source, R.id.listView_reminders, "field 'listView_reminders'", ListView.class);
    target.textView_notice = Utils.findRequiredViewAsType(source, R.id.textView_notice, "field 'textView_notice'", TextView.class);
    // Both buttons end in dismissDialog, because ok simply calls it.
    view = Utils.findRequiredView(source, R.id.button_ok, "method 'ok'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_dismiss, "method 'dismissDialog'");
    viewDismiss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
  }

  @Override
  public void unbind() {
    MassModeReminderDialogFragment target = this.target;
    // A second unbind throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView_reminders = null;
    target.textView_notice = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
    viewDismiss.setOnClickListener(null);
    viewDismiss = null;
  }
}
