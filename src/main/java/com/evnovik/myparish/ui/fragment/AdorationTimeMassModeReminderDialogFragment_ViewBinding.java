/*
 * Connects an AdorationTimeMassModeReminderDialogFragment to its inflated view. It stores the list
 * view in the fragment and routes clicks on the OK text and the dismiss button to the fragment's
 * ok and dismissDialog methods. It keeps both clicked views so unbind can detach their listeners.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class AdorationTimeMassModeReminderDialogFragment_ViewBinding implements Unbinder {
  private AdorationTimeMassModeReminderDialogFragment target;

  private View okView;
  private View dismissView;

  public AdorationTimeMassModeReminderDialogFragment_ViewBinding(
      final AdorationTimeMassModeReminderDialogFragment target, View source) {
    this.target = target;

    View view;
    target.listView_reminders = Utils.findRequiredViewAsType(source, R.id.listView_reminders, "field 'listView_reminders'", ListView.class);
    view = Utils.findRequiredView(source, R.id.textView_ok, "method 'ok'");
    okView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one tap
    // can't dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.ok();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_dismiss, "method 'dismissDialog'");
    dismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.dismissDialog();
      }
    });
  }

  /**
   * Besides nulling the list field, this removes both click listeners so the views no longer refer
   * to the fragment. A second call throws.
   */
  @Override
  public void unbind() {
    AdorationTimeMassModeReminderDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView_reminders = null;

    okView.setOnClickListener(null);
    okView = null;
    dismissView.setOnClickListener(null);
    dismissView = null;
  }
}
