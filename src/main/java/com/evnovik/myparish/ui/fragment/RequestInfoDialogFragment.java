/*
 * Shows a full-screen form that collects a business name, contact name, phone and email, and sends
 * them as a "business" message through MessageResponseStore, together with details of the selected
 * church. The church is read once in onAttach, and send later uses that copy. onCreateView binds
 * the views and puts back any text that onSaveInstanceState saved, so typed input survives
 * recreation. The send button calls send, which builds the text, checks the four fields and posts
 * the message only when all are filled. Its callback shows a toast and closes the dialog on
 * success, or shows an alert on an HTTP error or a network failure.
 */
package com.evnovik.myparish.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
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
import com.evnovik.myparish.model.MessageResponse;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.MessageResponseStore;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class RequestInfoDialogFragment extends BaseDialogFragment {

	@BindView(R.id.textView_title)
	TextView textView_title;
	@BindView(R.id.editText_businessName)
	EditText editText_businessName;
	@BindView(R.id.editText_contactName)
	EditText editText_contactName;
	@BindView(R.id.editText_phone)
	EditText editText_phone;
	@BindView(R.id.editText_email)
	EditText editText_email;
	/**
	 * May be null; send checks it and each church value it reads for null before use.
	 */
	private Church church;
	/**
	 * Read only in onCreateView, so setComingSoon has an effect only if it is called before the
	 * view is built.
	 */
	private boolean comingSoon = false;

	@Override
	@OnClick(R.id.dismissButton)
	public void dismissDialog() {
		dismiss();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Comes from the shared ChurchStore at attach time, so the message names the church
		// selected then, not at send time.
		this.church = ChurchStore.getInstance().getSelectedChurch();

	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_request_info, container, false);
		// Must run before any bound field is touched; the returned unbinder goes in the field
		// inherited from BaseDialogFragment.
		unbinder = ButterKnife.bind(this, view);

		if (comingSoon) {
			textView_title.setText(R.string.label_coming_soon_message);
		}

		// A non-null Bundle means the dialog is being recreated; text is restored under the same
		// keys that onSaveInstanceState wrote.
		if (savedInstanceState != null) {
			this.editText_businessName.setText(savedInstanceState.getString(KEY_BUSINESS_NAME));
			this.editText_contactName.setText(savedInstanceState.getString(KEY_CONTACT_NAME));
			this.editText_phone.setText(savedInstanceState.getString(KEY_PHONE));
			this.editText_email.setText(savedInstanceState.getString(KEY_EMAIL));
		}

		Window window = getDialog().getWindow();
		// Resize mode shrinks the dialog when the soft keyboard opens, so the lower fields are not
		// hidden under it.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		return view;
	}

	/**
	 * These keys are shared by onSaveInstanceState and onCreateView; a change to one key must be
	 * made in both places.
	 */
	private static final String KEY_BUSINESS_NAME = "KEY_BUSINESS_NAME";
	private static final String KEY_CONTACT_NAME = "KEY_CONTACT_NAME";
	private static final String KEY_PHONE = "KEY_PHONE";
	private static final String KEY_EMAIL = "KEY_EMAIL";


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(KEY_BUSINESS_NAME, this.editText_businessName.getText().toString());
		outState.putString(KEY_CONTACT_NAME, this.editText_contactName.getText().toString());
		outState.putString(KEY_PHONE, this.editText_phone.getText().toString());
		outState.putString(KEY_EMAIL, this.editText_email.getText().toString());

	}


	@OnClick(R.id.button_send)
	public void send() {
		// After the fragment leaves its activity, getString would throw, so a late click does
		// nothing.
		if (!isAdded()) {
			return;
		}

		String businessName = this.editText_businessName.getText().toString();
		String contactName = this.editText_contactName.getText().toString();
		String phone = this.editText_phone.getText().toString();
		String email = this.editText_email.getText().toString();

		// The body is built before validation. Each church value becomes an empty string when the
		// church or that value is null; with no church, for example, the line reads "Church Name:
		// " with nothing after it.
		String responseText = "Business Name: " + businessName +
				"\nContact Name: " + contactName
				+ "\nContact Email: " + email
				+ "\nContact Phone: " + phone
				+ "\n\nChurch Name: " + (church == null || church.getName() == null ? "" : church.getName())
				+ "\nChurch Address: " + (church == null || church.getFullAddress() == null ? "" : church.getFullAddress())
				+ "\nChurch Phone: " + (church == null || church.getDisplayPhone() == null ? "" : church.getDisplayPhone())
				+ "\nChurch Website: " + (church == null || church.getDisplayWebsite() == null ? "" : church.getDisplayWebsite())
				+ "\n";

		// Only the first empty field is reported: with the business name filled but contact name
		// and phone empty, only the no-contact-name toast shows. Length is not trimmed, so spaces
		// count as input.
		if (businessName.length() == 0) {
			Toast.makeText(getActivity(), getString(R.string.warning_no_name), Toast.LENGTH_LONG).show();
		} else if (contactName.length() == 0) {
			Toast.makeText(getActivity(), getString(R.string.warning_no_contact_name), Toast.LENGTH_LONG).show();
		} else if (phone.length() == 0) {
			Toast.makeText(getActivity(), getString(R.string.warning_no_phone), Toast.LENGTH_LONG).show();
		} else if (email.length() == 0) {
			Toast.makeText(getActivity(), getString(R.string.warning_no_email), Toast.LENGTH_LONG).show();
		} else {
			MessageResponse messageResponse = new MessageResponse();
			messageResponse.setResponseType("business");
			messageResponse.setText(responseText);
			messageResponse.setUserName(contactName);
			messageResponse.setUserEmail(email);
			// A null id is sent when no church was selected at attach time.
			messageResponse.setChurchId(church == null ? null : church.getId());

			MessageResponseStore.getInstance().sendResponse(messageResponse, new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responseItem) {
					// isSuccessful is true only for HTTP 2xx codes; any other status goes to the
					// alert branch.
					if (responseItem.isSuccessful()) {
						Timber.e("Request info sent successfully.  Response: %s", responseItem.message());
						// The reply can arrive after the dialog has closed, so UI work is done
						// only while the fragment is still added.
						if (isAdded()) {
							Toast.makeText(getActivity(), getString(R.string.message_user_response), Toast.LENGTH_LONG).show();
							new FirebaseAnalyticsModule(getActivity())
									.logItemSelected("user_message", "User Message", "User sent message", "Request Info", null);
						}
						// Runs on every successful reply while the fragment is still attached.
						if (isAdded()) {
							// The state-loss variant avoids the exception plain dismiss throws
							// when the callback runs after the activity has saved its state.
							dismissAllowingStateLoss();
						}
					} else {
						Timber.e("Request info failed");
						if (isAdded()) {
							// The OK listener is empty, so the alert just closes and the form
							// keeps its text for another try.
							new AlertDialog.Builder(getActivity())
									.setMessage(getString(R.string.warning_user_response))
									.setNeutralButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									})
									.show();
						}
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					Timber.d(t, "Request info failed");
					if (isAdded()) {
						new AlertDialog.Builder(getActivity())
								.setMessage(getString(R.string.warning_user_response))
								.setNeutralButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								})
								.show();
					}
				}
			});

		}
	}


	public void setComingSoon(boolean value) {
		this.comingSoon = value;
	}

	@Override
	public int getThemeResId() {
		// Full-screen dialog theme, passed to the base class through this hook.
		return R.style.AppTheme_FullScreenDialog;
	}
}
