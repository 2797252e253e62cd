/*
 * Connects a PasswordResetFragment to its layout: it assigns the password field and the show/hide
 * icon, and routes clicks on the icon to toggleShowingPassword and clicks on the sign-in button to
 * signInClicked. It keeps its own references to the two clicked views so that unbind can detach
 * their listeners as well as null the fragment's fields. Unbind works only once.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class PasswordResetFragment_ViewBinding implements Unbinder {
  private PasswordResetFragment target;

  private View view_showHidePassword;

  private View view_signIn;

  public PasswordResetFragment_ViewBinding(final PasswordResetFragment target, View source) {
    this.target = target;

    View view;
    target.editText_password = Utils.findRequiredViewAsType(source, R.id.editText_password, "field 'editText_password'", EditText.class);
    // The icon is looked up once and serves both as a field and as a click source, which is why
    // the description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.imageView_showHidePassword, "field 'imageView_showHidePassword' and method 'toggleShowingPassword'");
    target.imageView_showHidePassword = Utils.castView(view, R.id.imageView_showHidePassword, "field 'imageView_showHidePassword'", ImageView.class);
    view_showHidePassword = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap on sign-in cannot
    // start two reset requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleShowingPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_signInWithProvider, "method 'signInClicked'");
    view_signIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PasswordResetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText_password = null;
    target.imageView_showHidePassword = null;

    // Listeners are removed from the held views, so the views stop referring back to the fragment
    // after unbind.
    view_showHidePassword.setOnClickListener(null);
    view_showHidePassword = null;
    view_signIn.setOnClickListener(null);
    view_signIn = null;
  }
}
