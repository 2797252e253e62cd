/*
 * Binds UserInfoFragment's summary text view and its two edit fields, and routes summary clicks to
 * updateUserInfo. unbind() clears the fields and the listener and may be called only once.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class UserInfoFragment_ViewBinding implements Unbinder {
  private UserInfoFragment target;

  private View nameAndEmailView;

  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    View view;
    // The summary view is looked up once and then cast, because it serves as both a field and a
    // click target.
    view = Utils.findRequiredView(source, R.id.textView_nameAndEmail, "field 'textView_nameAndEmail' and method 'updateUserInfo'");
    target.textView_nameAndEmail = Utils.castView(view, R.id.textView_nameAndEmail, "field 'textView_nameAndEmail'", TextView.class);
    nameAndEmailView = view;
    // Debouncing keeps a quick double tap from calling updateUserInfo twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.updateUserInfo();
      }
    });
    target.editText_name = Utils.findRequiredViewAsType(source, R.id.editText_name, "field 'editText_name'", EditText.class);
    target.editText_email = Utils.findRequiredViewAsType(source, R.id.editText_email, "field 'editText_email'", EditText.class);
  }

  @Override
  public void unbind() {
    UserInfoFragment target = this.target;
    // A null target means unbind already ran, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_nameAndEmail = null;
    target.editText_name = null;
    target.editText_email = null;

    // Removing the listener releases the fragment from the view's click handler.
    nameAndEmailView.setOnClickListener(null);
    nameAndEmailView = null;
  }
}
