/*
 * Connects a CreateAccountActivity to its inflated layout. The constructor looks up each required
 * view by id, stores it in the activity's fields, and attaches debounced click listeners that
 * forward to the activity's handler methods. Each view that gets a listener is also kept in this
 * object's own fields, so unbind can detach it later. unbind is meant to be called once after
 * construction: it clears the activity's view fields and all six listeners, and a second call
 * throws IllegalStateException.
 */
package com.evnovik.myparish.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class CreateAccountActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private CreateAccountActivity target;

  /**
   * Each of these six view fields holds a view that received a click listener, so unbind can reset
   * it with setOnClickListener(null). All six are null after unbind.
   */
  private View view2131296976;

  private View view2131296631;

  private View view2131296704;

  private View view2131296974;

  private View view2131297072;

  private View view2131296386;

  public CreateAccountActivity_ViewBinding(CreateAccountActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be in the window
    // for the required lookups to find their views.
    this(target, target.getWindow().getDecorView());
  }

  public CreateAccountActivity_ViewBinding(final CreateAccountActivity target, View source) {
    this.target = target;

    // Reused for each view that gets a click listener, whether or not the activity also has a
    // field for it.
    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type, so a field is never silently left null.
    target.imageView_background = Utils.findRequiredViewAsType(source, R.id.imageView_background, "field 'imageView_background'", ImageView.class);
    target.imageView_profilePicture = Utils.findRequiredViewAsType(source, R.id.imageView_profilePicture, "field 'imageView_profilePicture'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editText_name = Utils.findRequiredViewAsType(source, R.id.editText_name, "field 'editText_name'", EditText.class);
    target.editText_email = Utils.findRequiredViewAsType(source, R.id.editText_email, "field 'editText_email'", EditText.class);
    // A view with both a field and a click handler is looked up once, cast for the field, and then
    // remembered for unbind before its listener is attached.
    view = Utils.findRequiredView(source, R.id.textView_birthday, "field 'textView_birthday' and method 'birthdayClicked'");
    target.textView_birthday = Utils.castView(view, R.id.textView_birthday, "field 'textView_birthday'", TextView.class);
    view2131296976 = view;
    // DebouncingOnClickListener ignores clicks until it re-enables itself on the main thread, so a
    // quick double tap calls birthdayClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.birthdayClicked();
      }
    });
    target.editText_password = Utils.findRequiredViewAsType(source, R.id.editText_password, "field 'editText_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imageView_showHidePassword, "field 'imageView_showHidePassword' and method 'toggleShowingPassword'");
    target.imageView_showHidePassword = Utils.castView(view, R.id.imageView_showHidePassword, "field 'imageView_showHidePassword'", ImageView.class);
    view2131296631 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleShowingPassword();
      }
    });
    // scrollView_form is stored as a plain View, so no type check is made for it.
    target.scrollView_form = Utils.findRequiredView(source, R.id.scrollView_form, "field 'scrollView_form'");
    target.layout_creatingAccount = Utils.findRequiredViewAsType(source, R.id.layout_creatingAccount, "field 'layout_creatingAccount'", ViewGroup.class);
    // The profile picture layout, the already-have-account link, the privacy policy link and the
    // sign-in button only get listeners. The activity has no field for them, so only this binding
    // holds them.
    view = Utils.findRequiredView(source, R.id.layout_profilePicture, "method 'profilePictureClicked'");
    view2131296704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profilePictureClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_alreadyHaveAccount, "method 'alreadyHaveAccountClicked'");
    view2131296974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alreadyHaveAccountClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_viewPrivacyPolicy, "method 'viewPrivacyPolicyClicked'");
    view2131297072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewPrivacyPolicyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_signIn, "method 'signInClicked'");
    view2131296386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CreateAccountActivity target = this.target;
    // The target is copied to a local and the field cleared before the views are released, which
    // makes unbind a one-time call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, any activity handler that reads these fields sees null.
    target.imageView_background = null;
    target.imageView_profilePicture = null;
    target.toolbar = null;
    target.editText_name = null;
    target.editText_email = null;
    target.textView_birthday = null;
    target.editText_password = null;
    target.imageView_showHidePassword = null;
    target.scrollView_form = null;
    target.layout_creatingAccount = null;

    // Removing the listeners means the views stop referencing the anonymous listeners, which
    // capture target.
    view2131296976.setOnClickListener(null);
    view2131296976 = null;
    view2131296631.setOnClickListener(null);
    view2131296631 = null;
    view2131296704.setOnClickListener(null);
    view2131296704 = null;
    view2131296974.setOnClickListener(null);
    view2131296974 = null;
    view2131297072.setOnClickListener(null);
    view2131297072 = null;
    view2131296386.setOnClickListener(null);
    view2131296386 = null;
  }
}
