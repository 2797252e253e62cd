/*
 * Shows the group welcome screen over the selected church's background, records in app preferences
 * that it has been shown, and closes when the find-group button is tapped.
 */
package com.evnovik.myparish.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.R;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.ui.view.ViewUtils;

import net.grandcentrix.tray.AppPreferences;

public class GroupWelcomeActivity extends BaseActivity {
	@BindView(R.id.imageView_background) ImageView imageView_background;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_welcome);
		ButterKnife.bind(this);

		// indicate that the group welcome activity has been displayed
		AppPreferences preferencesReader = new AppPreferences(this);
		// The flag is stored as soon as the screen is created, before the user taps anything.
		preferencesReader.put("PREF_GROUPS_WELCOME_SHOWN", true);

		// set the background
		ViewUtils.loadChurchBackground(ChurchStore.getInstance().getSelectedChurch(), imageView_background);
	}

	@OnClick(R.id.button_findGroup) void onFindGroupClicked() {
		// Finishing returns to the screen beneath this one.
		finish();
	}
}
