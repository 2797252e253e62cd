/*
 * Lets the user pick a parish before the dashboard opens. The search button and the parish field
 * open SelectParishDialogFragment. onChurchSelected, the dialog's listener callback, stores the
 * chosen church, shows its name and reveals the Get Started button. startDashboard then saves the
 * choice in ChurchStore, launches DashboardActivity with this activity's intent data, and
 * finishes.
 */
package com.evnovik.myparish.ui.activity;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.ui.fragment.RequestParishDialogFragment;
import com.evnovik.myparish.ui.fragment.SelectParishDialogFragment;

import javax.inject.Inject;

public class FindMyParishActivity extends BaseActivity implements SelectParishDialogFragment.OnChurchSelectedListener {
	@BindView(R.id.editText_parish) EditText editText_parishSelection;
	@BindView(R.id.textView_parishNotListed) TextView textView_parishNotListed;
	@BindView(R.id.button_getStarted) Button button_getStarted;
	@BindView(R.id.progressBar_gettingStarted) ProgressBar progressBar_gettingStarted;
	// Services
	@Inject AccountManager accountManager;

	/**
	 * Null until onChurchSelected receives a non-null church. startDashboard passes it to
	 * ChurchStore as it is.
	 */
	private Church selectedChurch;

	@Override
	public void onChurchSelected(Church church) {
		// A null church is ignored, so the previous selection and the button state stay unchanged.
		if (church != null) {
			selectedChurch = church;

			if (church.getName() != null) {
				// A church whose name equals the not-found error message shows the app's name in
				// the field instead. That church is still stored as selectedChurch.
				if (church.getName().equals(getString(R.string.errorChurchNotFoundResponseMessage))) {
					editText_parishSelection.setText(R.string.nameOfApp);
				} else {
					editText_parishSelection.setText(church.getName());
				}
			}
			// The button is shown even when the name was null and the field text was left
			// unchanged.
			button_getStarted.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_my_parish);

		// Injection must come before addDefaultAccount, which uses the injected accountManager.
		App.instance.getAppComponent().injectFindMyParishActivity(this);

		AccountUtils.addDefaultAccount(accountManager);

		// Binding runs after setContentView so the views exist, and before the first view access
		// below.
		ButterKnife.bind(this);

		//set the HTML text of the 'parish not listed' view
		textView_parishNotListed.setText(Html.fromHtml(getString(R.string.parishNotListed)));

		// INVISIBLE hides the button but keeps its space in the layout until onChurchSelected
		// shows it.
		button_getStarted.setVisibility(View.INVISIBLE);
	}

	@OnClick(R.id.textView_parishNotListed)
	public void sendParishRequest() {
		RequestParishDialogFragment requestParishDialogFragment = new RequestParishDialogFragment();
		requestParishDialogFragment.show(getSupportFragmentManager(), RequestParishDialogFragment.class.getSimpleName());
	}

	@OnClick({ R.id.button_search, R.id.editText_parish })
	public void showSearchDialog() {
		SelectParishDialogFragment selectParishDialogFragment = new SelectParishDialogFragment();
		selectParishDialogFragment.setSelectingInitialParish(true);
		selectParishDialogFragment.show(getSupportFragmentManager(), SelectParishDialogFragment.class.getSimpleName());
	}

	@OnClick(R.id.button_getStarted)
	public void startDashboard() {
		ChurchStore.getInstance().setSelectedChurch(selectedChurch);

		// Showing the spinner and disabling the button stops a second tap from launching the
		// dashboard twice before finish takes effect.
		progressBar_gettingStarted.setVisibility(View.VISIBLE);
		button_getStarted.setEnabled(false);

		Intent intentDashboardActivity = new Intent(this, DashboardActivity.class);
		// Passes on to the dashboard whatever data URI started this activity; it is null when
		// there was none.
		intentDashboardActivity.setData(getIntent().getData());
		startActivity(intentDashboardActivity);

		// Finishing removes this screen, so going back from the dashboard does not return here.
		finish();
	}
}
