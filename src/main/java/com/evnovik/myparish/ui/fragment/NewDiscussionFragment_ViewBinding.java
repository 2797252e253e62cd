/*
 * Binds NewDiscussionFragment's views from an inflated layout and clears them again. The
 * constructor looks up four required views by id and fails at once if any is missing or has the
 * wrong type. It also registers a text watcher on the title field that passes every change to the
 * fragment's onBodyChanged. unbind nulls the fragment's view fields and removes the watcher, and
 * may run only once per binding; a second call throws.
 */
package com.evnovik.myparish.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class NewDiscussionFragment_ViewBinding implements Unbinder {
  private NewDiscussionFragment target;

  /**
   * Kept together with the watcher so unbind can detach the exact listener object that was added.
   */
  private View editTextTitleView;

  private TextWatcher editTextTitleTextWatcher;

  public NewDiscussionFragment_ViewBinding(final NewDiscussionFragment target, View source) {
    this.target = target;

    View view;
    target.imageView_profilePicture = Utils.findRequiredViewAsType(source, R.id.imageView_profilePicture, "field 'imageView_profilePicture'", ImageView.class);
    // The description string is used only in the error message when the id is absent or the cast
    // fails.
    view = Utils.findRequiredView(source, R.id.editText_title, "field 'editText_title' and method 'onBodyChanged'");
    target.editText_title = Utils.castView(view, R.id.editText_title, "field 'editText_title'", EditText.class);
    editTextTitleView = view;
    editTextTitleTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on each change to the title text; the before and after callbacks are left empty.
        target.onBodyChanged(s);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(editTextTitleTextWatcher);
    target.editText_body = Utils.findRequiredViewAsType(source, R.id.editText_body, "field 'editText_body'", EditText.class);
    target.progressSpinner = Utils.findRequiredViewAsType(source, R.id.progressSpinner, "field 'progressSpinner'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NewDiscussionFragment target = this.target;
    // Clearing target first makes a repeated unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView_profilePicture = null;
    target.editText_title = null;
    target.editText_body = null;
    target.progressSpinner = null;

    ((TextView) editTextTitleView).removeTextChangedListener(editTextTitleTextWatcher);
    // Nulled only after the watcher has been taken off the view, which still needed the view
    // reference.
    editTextTitleTextWatcher = null;
    editTextTitleView = null;
  }
}
