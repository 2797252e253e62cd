/*
 * Full-screen dialog that gathers a prayer request: who it is for, the request text, a share
 * checkbox, and the sender's name and email from a child UserInfoFragment. submitPrayerRequest
 * checks the required fields, builds one text body from labelled lines, sends it through
 * MessageResponseStore tagged with the selected church, and closes the dialog once the server
 * accepts it. The church is read in onAttach, and the child fragment is added in
 * onActivityCreated. Typed text survives rotation by being written in onSaveInstanceState and
 * restored in onCreateView. Closing with comments typed asks for confirmation first.
 */
package com.evnovik.myparish.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.MessageResponse;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.MessageResponseStore;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Dialog box that accepts prayer requests.
 */
public class PrayerRequestDialogFragment extends BaseDialogFragment {
    @BindView(R.id.editText_name) EditText editText_name;
    @BindView(R.id.editText_comments) EditText editText_comments;
    @BindView(R.id.checkBox_letOthersKnow) CheckBox checkBox_letOthersKnow;

    /**
     * Created in onActivityCreated. submitPrayerRequest reads the sender's name and email from it,
     * which must not be null because equals is called on them, and then asks it to save them.
     */
    private UserInfoFragment userInfoFragment;
    /**
     * Read once in onAttach and may be null; in that case the request is sent with a null church
     * id.
     */
    private Church church;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ChurchStore churchStore = ChurchStore.getInstance();
        this.church = churchStore.getSelectedChurch();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayer_request, container, false);
        // The binder is kept in the inherited unbinder field.
        unbinder = ButterKnife.bind(this, view);

        // Save what the user entered so we don't have to force them to re-enter when rotated
        if (savedInstanceState != null) {
            // The keys must match those written in onSaveInstanceState. A missing key gives null,
            // which setText shows as empty text.
            editText_name.setText(savedInstanceState.getString("KEY_NAME_TEXT"));
            editText_comments.setText(savedInstanceState.getString("KEY_COMMENTS_TEXT"));
        }


        // getDialog() returns a dialog only when the fragment is shown as one. ADJUST_RESIZE
        // shrinks the window while the keyboard is up, so the fields and the send button stay
        // reachable.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new child is made every time the activity is created, including after rotation.
        // replace swaps out any child already in the container instead of stacking a second one.
        userInfoFragment = new UserInfoFragment();

        androidx.fragment.app.FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.userInfoFragment, userInfoFragment);
        t.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("KEY_NAME_TEXT", editText_name.getText().toString());
        outState.putString("KEY_COMMENTS_TEXT", editText_comments.getText().toString());
    }

    @Override
    public int getThemeResId() {
        return R.style.FullScreenDialog;
    }

    @Override
    @OnClick(R.id.imageButton_dismiss)
    public void dismissDialog() {
        // Empty comments close the dialog at once. Any text, even a single space, makes the user
        // confirm before it is lost. The name field is not checked here.
        if (editText_comments.length() == 0) {
            dismiss();
        } else {
            // getActivity() and getString need an attached host, so nothing is shown once the
            // fragment is detached.
            if (isAdded()) {
                new AlertDialog
                        .Builder(getActivity())
                        .setMessage(getString(R.string.message_sure_want_to_cancel_prayer_request))
                        .setPositiveButton(getString(R.string.response_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Only Yes dismisses. No has an empty listener, so only the
                                // confirmation closes and the typed request stays.
                                PrayerRequestDialogFragment.this.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.response_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .show();
            }
        }
    }

    @OnClick(R.id.button_send)
    public void submitPrayerRequest() {
        // Does nothing when the fragment is not attached.
        if (isAdded()) {
            String name = editText_name.getText().toString();
            String comments = editText_comments.getText().toString();
            String userName = userInfoFragment.getUserName();
            String userEmail = userInfoFragment.getUserEmail();
            boolean letOthersKnow = checkBox_letOthersKnow.isChecked();

            // Checks run in order and stop at the first empty value: recipient name, then sender
            // name, then sender email. Comments may be empty. Only an exact empty string fails, so
            // a lone space passes.
            if (name.equals("")) {
                Toast.makeText(getActivity(), getString(R.string.error_missing_recipient_name), Toast.LENGTH_LONG).show();
            } else if (userName.equals("")) {
                Toast.makeText(getActivity(), getString(R.string.error_missing_user_name), Toast.LENGTH_LONG).show();
            } else if (userEmail.equals("")) {
                Toast.makeText(getActivity(), getString(R.string.error_missing_user_email), Toast.LENGTH_LONG).show();
            } else {
                // For a recipient typed as "neighbor", comments "health" and the box ticked, the
                // body is three lines: for-label plus " neighbor", prayer-label plus " health",
                // and share-label plus the yes string, with each label followed by one space.
                String prayerText = getString(R.string.label_for) + " " + name + "\n" +
                                    getString(R.string.label_prayer) + " " + comments + "\n" +
                                    getString(R.string.label_let_others_know) + " " + (letOthersKnow ? getString(R.string.response_yes) : getString(R.string.response_no));

                final MessageResponse response = new MessageResponse();
                // Type "prayer" with a null message id marks a standalone request, unlike
                // ReplyDialogFragment, which sends "message" with the id of the message being
                // answered.
                response.setResponseType("prayer");
                response.setText(prayerText);
                response.setUserName(userName);
                response.setUserEmail(userEmail);
                response.setChurchId((church == null ? null : church.getId()));
                response.setMessageId(null);

                MessageResponseStore responseStore = MessageResponseStore.getInstance();

                // The answer may arrive after the user has left, so every UI step in this callback
                // checks isAdded again.
                responseStore.sendResponse(response, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> httpResponse) {
                        // isSuccessful accepts any 2xx code, unlike the exact-200 test in
                        // PasswordResetFragment.
                        if (httpResponse.isSuccessful()) {
                            Timber.e("Prayer request sent successfully.  Response: %s", httpResponse.message());

                            if (isAdded()) {
                                Toast.makeText(getActivity(), getString(R.string.label_prayer_request_sent), Toast.LENGTH_LONG).show();

                                FirebaseAnalyticsModule fam = new FirebaseAnalyticsModule(getActivity());
                                fam.logItemSelected("user_message", "User Message", "User sent message", "Prayer Request", null);
                                // dismissAllowingStateLoss is used because the answer can arrive
                                // after the host has saved its state, when a plain dismiss would
                                // throw.
                                dismissAllowingStateLoss();
                            }
                        } else {
                            Timber.e("Prayer request failed");

                            if (isAdded()) {
                                // On an HTTP error the dialog stays open with its text so the user
                                // can retry; OK only closes the alert.
                                new AlertDialog
                                        .Builder(getActivity())
                                        .setMessage(getString(R.string.error_prayer_request_failed))
                                        .setNeutralButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        })
                                        .show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures get the same alert as HTTP errors.
                        Timber.d(t, "Prayer request failed");

                        if (isAdded()) {
                            new AlertDialog
                                    .Builder(getActivity())
                                    .setMessage(getString(R.string.error_prayer_request_failed))
                                    .setNeutralButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    })
                                    .show();
                        }
                    }
                });

                // Runs as soon as sendResponse returns, without waiting for the callback, so the
                // sender's name and email are saved even if sending later fails.
                userInfoFragment.saveUserInfo();
            }
        }
    }
}
