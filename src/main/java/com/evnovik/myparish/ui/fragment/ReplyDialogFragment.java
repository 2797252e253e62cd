/*
 * Full-screen dialog for answering a message: it shows the selected church's name as the
 * recipient, takes the reply text, and reads the sender's name and email from a child
 * UserInfoFragment. send checks those values, posts them through MessageResponseStore as a
 * "message" response carrying the church id and the answered message's id, and closes the dialog
 * on success. setMessage must be called before send, and a church must be selected before the view
 * is created, because send reads message.getMessageId() and onCreateView reads the church name.
 * Typed text is kept across rotation through onSaveInstanceState.
 */
package com.evnovik.myparish.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Message;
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
 * Dialog box that accepts replies and submits them to the server.
 */
public class ReplyDialogFragment extends BaseDialogFragment {
    @BindView(R.id.editText_reply) EditText editText_reply;
    @BindView(R.id.textView_to) TextView textView_to;

    private UserInfoFragment userInfoFragment;
    /**
     * Set through setMessage; its id becomes the response's message id, which ties the reply to
     * that message.
     */
    private Message message;
    private Church church;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reply, container, false);
        unbinder = ButterKnife.bind(this, view);

        ChurchStore churchStore = ChurchStore.getInstance();
        // Read here in onCreateView rather than in onAttach, so the church is fetched again each
        // time the view is rebuilt; its name labels the recipient.
        church = churchStore.getSelectedChurch();

        textView_to.setText(church.getName());

        // Save what the user entered so we don't have to force them to re-enter when rotated
        if (savedInstanceState != null) {
            // Restores the draft saved under the same key in onSaveInstanceState.
            editText_reply.setText(savedInstanceState.getString("REPLY_TEXT_KEY"));
        }


        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // ADJUST_RESIZE shrinks the window while the keyboard is up, so the reply box and send
        // button stay visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fresh child is made whenever the activity is created. replace keeps only one child in
        // the container.
        userInfoFragment = new UserInfoFragment();

        androidx.fragment.app.FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.userInfoFragment, userInfoFragment);
        t.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("REPLY_TEXT_KEY", editText_reply.getText().toString());
    }

    @Override
    public int getThemeResId() {
        return R.style.FullScreenDialog;
    }

    @Override
    @OnClick(R.id.imageButton_dismiss)
    public void dismissDialog() {
        // Only an empty reply closes without asking; any text, even spaces, needs confirmation.
        if (editText_reply.length() == 0) {
            dismiss();
        } else {
            if (isAdded()) {
                new AlertDialog
                        .Builder(getActivity())
                        .setMessage(getString(R.string.message_sure_want_to_cancel_reply))
                        .setPositiveButton(getString(R.string.response_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Yes dismisses this dialog. No's empty listener only closes the
                                // confirmation and keeps the draft.
                                ReplyDialogFragment.this.dismiss();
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

	@OnClick(R.id.imageButton_send)
	public void send() {
        // Ignored when not attached, since the toasts and strings below need the activity.
        if (isAdded()) {
            String replyText = editText_reply.getText().toString();
            String userName = userInfoFragment.getUserName();
            String userEmail = userInfoFragment.getUserEmail();

            // The first empty value wins, in this order: reply text, sender name, sender email.
            // Each attempt shows one toast and sends nothing.
            if (replyText.length() == 0) {
                Toast.makeText(getActivity(), getString(R.string.error_missing_reply_text), Toast.LENGTH_LONG).show();
            } else if (userName.equals("")) {
                Toast.makeText(getActivity(), getString(R.string.error_missing_user_name), Toast.LENGTH_LONG).show();
            } else if (userEmail.equals("")) {
                Toast.makeText(getActivity(), getString(R.string.error_missing_user_email), Toast.LENGTH_LONG).show();
            } else {
                final MessageResponse response = new MessageResponse();
                // Type "message" with a message id marks a reply, unlike a prayer request, which
                // sends "prayer" with a null id.
                response.setResponseType("message");
                response.setText(replyText);
                response.setUserName(userName);
                response.setUserEmail(userEmail);
                response.setChurchId(church.getId());
                response.setMessageId(message.getMessageId());

                MessageResponseStore responseStore = MessageResponseStore.getInstance();

                // Every UI step in this callback checks isAdded again, because the dialog may be
                // gone when the answer returns.
                responseStore.sendResponse(response, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> httpResponse) {
                        // Any 2xx response counts as sent.
                        if (httpResponse.isSuccessful()) {
                            Timber.e("Reply sent successfully.  Response: %s", httpResponse.message());

                            if (isAdded()) {
                                Toast.makeText(getActivity(), getString(R.string.label_reply_sent), Toast.LENGTH_LONG).show();

                                FirebaseAnalyticsModule fam = new FirebaseAnalyticsModule(getActivity());
                                fam.logItemSelected("user_message", "User Message", "User sent message", "Message Reply", null);
                                // dismissAllowingStateLoss avoids the exception a plain dismiss
                                // raises once the host has saved its state.
                                dismissAllowingStateLoss();
                            }
                        } else {
                            Timber.e("Reply failed");

                            // The dialog stays open with the draft so the user can try again.
                            if (isAdded()) {
                                new AlertDialog
                                        .Builder(getActivity())
                                        .setMessage(getString(R.string.error_reply_failed))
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
                        // Network failures show the same alert as HTTP errors.
                        Timber.d(t, "Reply failed");

                        if (isAdded()) {
                            new AlertDialog
                                    .Builder(getActivity())
                                    .setMessage(getString(R.string.error_reply_failed))
                                    .setNeutralButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    })
                                    .show();
                        }
                    }
                });

                // Saved when sendResponse returns, before the outcome is known, so the sender's
                // details are kept even if the reply fails.
                userInfoFragment.saveUserInfo();
            }
        }
	}

    /**
     * Must be called before send, because no default message is set.
     */
    public void setMessage(Message message) {
        this.message = message;
    }
}
