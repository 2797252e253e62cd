package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

/**
 * Connects LoginFragment's layout to the fragment: the constructor looks up the five view fields
 * and attaches click listeners that call the fragment's show/hide, reset, create-account and
 * sign-in methods. The clicked views are kept so unbind can detach those listeners and clear every
 * field.
 */
public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept only so unbind can remove the click listener attached to this view.
   */
  private View viewShowHidePassword;

  private View viewResetPassword;

  private View viewCreateAccount;

  private View viewSignIn;

  /**
   * Each lookup is required, so a missing id or a view of the wrong type fails here, at bind time,
   * rather than later.
   */
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.textView_connectWith = Utils.findRequiredViewAsType(source, R.id.textView_connectWith, "field 'textView_connectWith'", TextView.class);
    target.textView_churchName = Utils.findRequiredViewAsType(source, R.id.textView_churchName, "field 'textView_churchName'", TextView.class);
    target.editText_email = Utils.findRequiredViewAsType(source, R.id.editText_email, "field 'editText_email'", EditText.class);
    target.editText_password = Utils.findRequiredViewAsType(source, R.id.editText_password, "field 'editText_password'", EditText.class);
    // This view is both a field and a click target, so it is looked up once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.imageView_showHidePassword, "field 'imageView_showHidePassword' and method 'toggleShowingPassword'");
    target.imageView_showHidePassword = Utils.castView(view, R.id.imageView_showHidePassword, "field 'imageView_showHidePassword'", ImageView.class);
    viewShowHidePassword = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap runs the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleShowingPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_resetPassword, "method 'resetPasswordClicked'");
    viewResetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPasswordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_tapHere, "method 'openCreateAccount'");
    viewCreateAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCreateAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_signIn, "method 'signInClicked'");
    viewSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws, because target has already been cleared to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    target.textView_connectWith = null;
    target.textView_churchName = null;
    target.editText_email = null;
    target.editText_password = null;
    target.imageView_showHidePassword = null;

    viewShowHidePassword.setOnClickListener(null);
    viewShowHidePassword = null;
    viewResetPassword.setOnClickListener(null);
    viewResetPassword = null;
    viewCreateAccount.setOnClickListener(null);
    viewCreateAccount = null;
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
  }
}
