/*
 * Binds GroupWelcomeActivity's background image field and puts a debounced click listener on the
 * find-group button that calls onFindGroupClicked. unbind clears the field and the listener, and
 * throws IllegalStateException if called again.
 */
package com.evnovik.myparish.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class GroupWelcomeActivity_ViewBinding implements Unbinder {
  private GroupWelcomeActivity target;

  /**
   * The find-group button has no field in the activity, so it is held here only so unbind can
   * detach its listener.
   */
  private View view2131296372;

  public GroupWelcomeActivity_ViewBinding(GroupWelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupWelcomeActivity_ViewBinding(final GroupWelcomeActivity target, View source) {
    this.target = target;

    View view;
    target.imageView_background = Utils.findRequiredViewAsType(source, R.id.imageView_background, "field 'imageView_background'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.button_findGroup, "method 'onFindGroupClicked'");
    view2131296372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFindGroupClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GroupWelcomeActivity target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView_background = null;

    // Removing the listener drops its reference to the captured target.
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
  }
}
