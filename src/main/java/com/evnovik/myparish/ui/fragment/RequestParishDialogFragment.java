/*
 * Shows a full-screen form for requesting a parish. It collects parish name, city, state and a
 * responsibility level from a spinner, and takes the user's name and email from a nested
 * UserInfoFragment. onAttach reads the selected church, onCreateView binds the views, restores the
 * three text fields and fills the spinner, and onActivityCreated puts the child form in its
 * container. send checks the inputs in order, builds a text message and posts it as a "church"
 * message through MessageResponseStore. The dialog closes on success; on an error or failure an
 * alert is shown.
 */
package com.evnovik.myparish.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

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

public class RequestParishDialogFragment extends BaseDialogFragment {

	@BindView(R.id.spinner_responsibilityLevel)
	Spinner spinner_responsibilityLevel;
	@BindView(R.id.editText_parishName)
	EditText editText_parishName;
	@BindView(R.id.editText_city)
	EditText editText_city;
	@BindView(R.id.editText_state)
	EditText editText_state;
	/**
	 * Holds the name and email inputs. It is set in onActivityCreated, and send reads from it.
	 */
	private UserInfoFragment userInfoFragment;
	private Church church;

	@Override
	@OnClick(R.id.dismissButton)
	public void dismissDialog() {
		dismiss();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Each call creates a new child and replaces whatever the container holds, and the field
		// then points to that new child.
		userInfoFragment = new UserInfoFragment();
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.userInfoContainerLL, userInfoFragment);
		transaction.commit();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the church id is used later, and null is sent when no church is selected.
		this.church = ChurchStore.getInstance().getSelectedChurch();
	}


	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_request_parish, container, false);
		// Must run before the bound fields below are used; the unbinder goes in the field
		// inherited from BaseDialogFragment.
		unbinder = ButterKnife.bind(this, view);


		// Only the three text fields are restored here; the spinner position and the child's
		// inputs are not saved by this class.
		if (savedInstanceState != null) {
			this.editText_parishName.setText(savedInstanceState.getString(KEY_PARISH_NAME));
			this.editText_city.setText(savedInstanceState.getString(KEY_CITY));
			this.editText_state.setText(savedInstanceState.getString(KEY_STATE));
		}

		// Spinner entries come from the responsibility_levels array resource; send reads the
		// selected one.
		final ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.responsibility_levels, android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_responsibilityLevel.setAdapter(spinnerAdapter);

		Window window = getDialog().getWindow();
		// Resize mode keeps the form from being covered by the soft keyboard.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		return view;
	}

	/**
	 * Shared by onSaveInstanceState and onCreateView; both must use the same key.
	 */
	private static final String KEY_PARISH_NAME = "KEY_PARISH_NAME";
	private static final String KEY_CITY = "KEY_CITY";
	private static final String KEY_STATE = "KEY_STATE";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(KEY_PARISH_NAME, this.editText_parishName.getText().toString());
		outState.putString(KEY_CITY, this.editText_city.getText().toString());
		outState.putString(KEY_STATE, this.editText_state.getText().toString());
	}

	@OnClick(R.id.button_send)
	public void send() {
		// After detachment, getString and getChildFragmentManager-backed state would not work, so
		// a late click is ignored.
		if (!isAdded()) {
			return;
		}

		String parishName = this.editText_parishName.getText().toString();
		String city = this.editText_city.getText().toString();
		String state = this.editText_state.getText().toString();
		String responsibilityLevel = (String) this.spinner_responsibilityLevel.getSelectedItem();
		String name = userInfoFragment.getUserName();
		String email = userInfoFragment.getUserEmail();

		// Only the first empty input is reported: with city and state both empty, only the city
		// toast shows. Untrimmed, so spaces count.
		if (parishName.length() == 0) {
			Toast.makeText(getActivity(), getString(R.string.warning_no_parish_name), Toast.LENGTH_LONG).show();
		} else if (city.length() == 0) {
			Toast.makeText(getActivity(), getString(R.string.warning_no_city), Toast.LENGTH_LONG).show();
		} else if (state.length() == 0) {
			Toast.makeText(getActivity(), getString(R.string.warning_no_state), Toast.LENGTH_LONG).show();
		} else if (name.equals("")) {
			Toast.makeText(getActivity(), getString(R.string.warning_enter_your_name), Toast.LENGTH_LONG).show();
		} else if (email.equals("")) {
			Toast.makeText(getActivity(), getString(R.string.warning_enter_your_email), Toast.LENGTH_LONG).show();
		} else {
			// Built only after all checks pass. For example, parish "St. Mark", city "Dayton",
			// state "OH" gives the prompt plus " St. Mark", then the city label plus " Dayton,
			// OH", then the responsibility label and the chosen level.
			String responseText = getString(R.string.request_parish_prompt) + " " + parishName + "\n" +
					getString(R.string.city_label) + " " + city + ", " + state + "\n" +
					getString(R.string.responsibility_label) + " " + responsibilityLevel;

			MessageResponse messageResponse = new MessageResponse();
			// Tagged as a church request; name and email come from the child form, not from this
			// dialog's fields.
			messageResponse.setResponseType("church");
			messageResponse.setText(responseText);
			messageResponse.setUserName(name);
			messageResponse.setUserEmail(email);
			messageResponse.setChurchId(church == null ? null : church.getId());

			MessageResponseStore.getInstance().sendResponse(messageResponse, new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responseItem) {
					// Only HTTP 2xx codes count as success; other codes show the alert.
					if (responseItem.isSuccessful()) {
						Timber.e("Parish Request sent successfully.  Response: %s", responseItem.message());
						// The reply may arrive after the dialog has closed, so the toast, the
						// analytics event and the dismissal all wait on one attached check.
						if (isAdded()) {
							Toast.makeText(getActivity(), getString(R.string.message_user_parish_request), Toast.LENGTH_LONG).show();
							new FirebaseAnalyticsModule(getActivity())
									.logItemSelected("user_message", "User Message", "User sent message", "Request Church", null);

							// The state-loss variant avoids an exception when the activity has
							// already saved its state.
							dismissAllowingStateLoss();
						}
					} else {
						Timber.e("Parish Request failed");
						if (isAdded()) {
							new AlertDialog.Builder(getActivity())
									.setMessage(getString(R.string.warning_parish_request))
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
					Timber.d(t, "Parish Request failed");
					if (isAdded()) {
						new AlertDialog.Builder(getActivity())
								.setMessage(getString(R.string.warning_parish_request))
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

	@Override
	public int getThemeResId() {
		// Full-screen dialog theme, passed to the base class.
		return R.style.AppTheme_FullScreenDialog;
	}
}
