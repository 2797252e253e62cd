/*
 * Wraps the Firebase Analytics instance for a context and records item-selection events, screen
 * views and user properties through it.
 */
package com.evnovik.myparish.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsModule {

	private FirebaseAnalytics analytics;

	public FirebaseAnalyticsModule(Context context) {
		initAnalytics(context);
	}

	private void initAnalytics(Context context) {
		analytics = FirebaseAnalytics.getInstance(context);
	}

	public void logItemSelected(String itemId, String itemCategory, String itemAction, String itemLabel, Long itemValue) {
		// itemId is used as the event name
		Bundle bundle = new Bundle();
		// itemCategory and itemAction are always sent; label and value are added only when
		// non-null.
		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
		bundle.putString("item_action", itemAction);

		if (itemLabel != null) {
			bundle.putString("item_label", itemLabel);
		}

		if (itemValue != null) {
			bundle.putLong("item_value", itemValue);
		}

		analytics.logEvent(itemId,bundle);
	}

	public <T> void logScreenView(Class<T> clazz, String label) {
		Bundle bundle = new Bundle();
		// Screen views are logged as the standard SCREEN_VIEW event, with the class's simple name
		// as the screen class.
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, label);
		bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, clazz.getSimpleName());
		analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
	}

	public void setUserProperty(String screenType, String label) {
		// screenType becomes the property name and label becomes its value.
		analytics.setUserProperty(screenType,label);
	}
}
