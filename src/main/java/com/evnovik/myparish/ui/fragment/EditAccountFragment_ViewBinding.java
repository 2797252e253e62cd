/*
 * Connects EditAccountFragment's @BindView fields and @OnClick methods to views in the inflated
 * layout, and undoes the link on unbind. The constructor looks up each id under the given root and
 * fails if a required view is missing or has the wrong type. It then assigns the fields and
 * attaches debouncing click listeners that call the fragment's methods. unbind, called from
 * onDestroyView, sets every field to null and removes the listeners; it may run only once.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class EditAccountFragment_ViewBinding implements Unbinder {
  private EditAccountFragment target;

  /**
   * These views are kept only so that unbind can remove their listeners.
   */
  private View profilePictureView;

  private View birthdayView;

  private View showHidePasswordView;

  private View updateAccountView;

  public EditAccountFragment_ViewBinding(final EditAccountFragment target, View source) {
    this.target = target;

    View view;
    target.imageView_profilePicture = Utils.findRequiredViewAsType(source, R.id.imageView_profilePicture, "field 'imageView_profilePicture'", ImageView.class);
    target.textView_profilePhotoCaption = Utils.findRequiredViewAsType(source, R.id.textView_profilePhotoCaption, "field 'textView_profilePhotoCaption'", TextView.class);
    target.editText_name = Utils.findRequiredViewAsType(source, R.id.userInformation_displayName, "field 'editText_name'", EditText.class);
    target.editText_email = Utils.findRequiredViewAsType(source, R.id.userInformation_emailAddress, "field 'editText_email'", EditText.class);
    // textView_birthday is both a field and a click target, so it is found once, cast, stored and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.textView_birthday, "field 'textView_birthday' and method 'birthdayClicked'");
    target.textView_birthday = Utils.castView(view, R.id.textView_birthday, "field 'textView_birthday'", TextView.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.birthdayClicked();
      }
    });
    target.editText_password = Utils.findRequiredViewAsType(source, R.id.editText_password, "field 'editText_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imageView_showHidePassword, "field 'imageView_showHidePassword' and method 'toggleShowingPassword'");
    target.imageView_showHidePassword = Utils.castView(view, R.id.imageView_showHidePassword, "field 'imageView_showHidePassword'", ImageView.class);
    showHidePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleShowingPassword();
      }
    });
    target.scrollView_form = Utils.findRequiredView(source, R.id.scrollView_form, "field 'scrollView_form'");
    target.layout_updatingAccount = Utils.findRequiredViewAsType(source, R.id.layout_updatingAccount, "field 'layout_updatingAccount'", ViewGroup.class);
    // layout_profilePicture and button_updateAccount have no field in the fragment; only their
    // click listeners are set.
    view = Utils.findRequiredView(source, R.id.layout_profilePicture, "method 'profilePictureClicked'");
    profilePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profilePictureClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_updateAccount, "method 'updateUserInfo'");
    updateAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateUserInfo();
      }
    });
  }

  @Override
  public void unbind() {
    EditAccountFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView_profilePicture = null;
    target.textView_profilePhotoCaption = null;
    target.editText_name = null;
    target.editText_email = null;
    target.textView_birthday = null;
    target.editText_password = null;
    target.imageView_showHidePassword = null;
    target.scrollView_form = null;
    target.layout_updatingAccount = null;

    // Removing the listeners stops these views from calling back into the fragment after
    // unbinding.
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    showHidePasswordView.setOnClickListener(null);
    showHidePasswordView = null;
    profilePictureView.setOnClickListener(null);
    profilePictureView = null;
    updateAccountView.setOnClickListener(null);
    updateAccountView = null;
  }
}
