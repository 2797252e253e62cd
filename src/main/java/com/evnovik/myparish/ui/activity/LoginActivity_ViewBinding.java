/*
 * Binds four LoginActivity views from a root view into the activity's fields and sets them back to
 * null on unbind. The one-argument constructor uses the window's decor view as the root, and a
 * binding can be unbound only once.
 */
package com.evnovik.myparish.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view covers the whole window, so the content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.imageView_background = Utils.findRequiredViewAsType(source, R.id.imageView_background, "field 'imageView_background'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // No type is requested here, so scrollView_form is assigned as a plain View.
    target.scrollView_form = Utils.findRequiredView(source, R.id.scrollView_form, "field 'scrollView_form'");
    target.layout_signingIn = Utils.findRequiredViewAsType(source, R.id.layout_signingIn, "field 'layout_signingIn'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The first unbind nulls target, so a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView_background = null;
    target.toolbar = null;
    target.scrollView_form = null;
    target.layout_signingIn = null;
  }
}
