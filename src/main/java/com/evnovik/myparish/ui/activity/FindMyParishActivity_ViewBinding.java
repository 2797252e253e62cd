/*
 * Connects a FindMyParishActivity to its layout. The constructor finds the parish field, the
 * not-listed link, the Get Started button and the progress bar, then attaches debounced listeners
 * that call showSearchDialog, sendParishRequest and startDashboard. Views with listeners are
 * remembered here so unbind can detach them. unbind clears the activity's four view fields and
 * four listeners, and throws if called a second time.
 */
package com.evnovik.myparish.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class FindMyParishActivity_ViewBinding implements Unbinder {
  private FindMyParishActivity target;

  /**
   * These four fields hold the views that received click listeners, so unbind can detach them; all
   * are null after unbind.
   */
  private View view2131296486;

  private View view2131297045;

  private View view2131296374;

  private View view2131296382;

  public FindMyParishActivity_ViewBinding(FindMyParishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindMyParishActivity_ViewBinding(final FindMyParishActivity target, View source) {
    this.target = target;

    View view;
    // editText_parish gets both the field and the showSearchDialog handler, so tapping the text
    // field opens the same search dialog as the search button.
    view = Utils.findRequiredView(source, R.id.editText_parish, "field 'editText_parishSelection' and method 'showSearchDialog'");
    target.editText_parishSelection = Utils.castView(view, R.id.editText_parish, "field 'editText_parishSelection'", EditText.class);
    view2131296486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSearchDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_parishNotListed, "field 'textView_parishNotListed' and method 'sendParishRequest'");
    target.textView_parishNotListed = Utils.castView(view, R.id.textView_parishNotListed, "field 'textView_parishNotListed'", TextView.class);
    view2131297045 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendParishRequest();
      }
    });
    // The Get Started click goes through the debouncing listener, which adds to the button being
    // disabled in startDashboard.
    view = Utils.findRequiredView(source, R.id.button_getStarted, "field 'button_getStarted' and method 'startDashboard'");
    target.button_getStarted = Utils.castView(view, R.id.button_getStarted, "field 'button_getStarted'", Button.class);
    view2131296374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startDashboard();
      }
    });
    // The progress bar only gets a field; it has no listener to remove later.
    target.progressBar_gettingStarted = Utils.findRequiredViewAsType(source, R.id.progressBar_gettingStarted, "field 'progressBar_gettingStarted'", ProgressBar.class);
    // button_search has only a handler. The view is kept solely so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.button_search, "method 'showSearchDialog'");
    view2131296382 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSearchDialog();
      }
    });
  }

  @Override
  public void unbind() {
    FindMyParishActivity target = this.target;
    // Clearing target before the fields are released makes a second unbind fail instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText_parishSelection = null;
    target.textView_parishNotListed = null;
    target.button_getStarted = null;
    target.progressBar_gettingStarted = null;

    // Each remembered view has its listener removed and is then dropped, so no view keeps a
    // reference to the listeners that capture target.
    view2131296486.setOnClickListener(null);
    view2131296486 = null;
    view2131297045.setOnClickListener(null);
    view2131297045 = null;
    view2131296374.setOnClickListener(null);
    view2131296374 = null;
    view2131296382.setOnClickListener(null);
    view2131296382 = null;
  }
}
