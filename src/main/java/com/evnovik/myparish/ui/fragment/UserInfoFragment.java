/*
 * Shows the user's saved name and email either as a one-line summary or as two edit fields, and
 * gives the parent dialog their current text and a way to persist it through UserInfo.
 * onCreateView binds the views and shows the summary when both values are saved, or the edit
 * fields when either is empty. Tapping the summary switches to the edit fields. Callers read the
 * values through the getters and store them with saveUserInfo.
 */
package com.evnovik.myparish.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evnovik.myparish.R;
import com.evnovik.myparish.util.UserInfo;

public class UserInfoFragment extends Fragment {
  @BindView(R.id.textView_nameAndEmail) TextView textView_nameAndEmail;
  @BindView(R.id.editText_name) EditText editText_name;
  @BindView(R.id.editText_email) EditText editText_email;

  private Unbinder unbinder;

  /**
   * editMode forces the edit fields. Otherwise the summary is shown only when both saved values
   * are non-empty.
   */
  private void updateInfoViews(boolean editMode) {
    if (isAdded()) {
      String userName = UserInfo.getUserName(getActivity());
      String userEmail = UserInfo.getUserEmail(getActivity());

      // Both edit fields are always filled, even while hidden, so the getters return the saved
      // values in summary mode too.
      editText_name.setText(userName);
      editText_email.setText(userEmail);

      // If name and/or email haven't been saved yet, or user wants to edit them ...
      if (editMode || userName.equals("") || userEmail.equals("")) {
        textView_nameAndEmail.setVisibility(View.GONE);
        editText_name.setVisibility(View.VISIBLE);
        editText_email.setVisibility(View.VISIBLE);
      } else {
        textView_nameAndEmail.setVisibility(View.VISIBLE);
        editText_name.setVisibility(View.GONE);
        editText_email.setVisibility(View.GONE);

        // For a name N and email E the summary reads "N (E)".
        textView_nameAndEmail.setText(userName + " (" + userEmail + ")");
      }
    }
  }

  /**
   * Reads the edit field directly, so it is valid only between onCreateView and onDestroyView.
   */
  public String getUserEmail() {
    return editText_email.getText().toString();
  }

  public String getUserName() {
    return editText_name.getText().toString();
  }

  @OnClick(R.id.textView_nameAndEmail)
  public void updateUserInfo() {
    // Reloads the saved values into the fields, so edits typed earlier in this view are replaced.
    updateInfoViews(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_header_user_info, container, false);
    unbinder = ButterKnife.bind(this, rootView);

    updateInfoViews(false);

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound view fields and the summary's click listener. After this the getters cannot
    // be used.
    unbinder.unbind();
  }

  /**
   * Stores exactly what is in the fields, empty strings included, and does nothing when the
   * fragment is detached.
   */
  public void saveUserInfo() {
    if (isAdded()) {
      UserInfo.setUserName(getActivity(), editText_name.getText().toString());
      UserInfo.setUserEmail(getActivity(), editText_email.getText().toString());
    }
  }
}
