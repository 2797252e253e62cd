/*
 * Decides from Firebase Remote Config whether the installed app is older than a required version
 * and reports the outcome to a listener. A Builder collects the context and listener, and
 * buildAndCheck runs checkForUpdate at once. The check reads the values the shared Remote Config
 * instance currently holds.
 */
package com.evnovik.myparish.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import androidx.core.content.pm.PackageInfoCompat;

public class ForceUpdateChecker {

	private static final String TAG = "ForceUpdateChecker";

	public interface OnUpdateNeededListener {
		void onUpdateNeeded(String storeUrl);
	}

	private Context context;

	private OnUpdateNeededListener listener;

	public ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {
		this.context = context;
		this.listener = onUpdateNeededListener;
	}

	private double getAppVersionCode(Context context) {
		// A value of -1 marks a failed lookup; the long version code is widened to double for the
		// comparison.
		double versionCode = -1;
		try {

			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = PackageInfoCompat.getLongVersionCode(packageInfo);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}

		return versionCode;
	}

	public static Builder builder(Context context) {
		return new Builder(context);
	}

	public void checkForUpdate() {
		FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
		if(remoteConfig.getBoolean("show_update_required")){
			int mCurrentVersion=-1;
			try {
				// If the remote value is missing or not an integer, the required version stays -1,
				// so no installed version counts as outdated.
				mCurrentVersion = Integer.parseInt(remoteConfig.getString("update_current_version"));
			} catch (Exception e){
			e.printStackTrace();
			}
			double currentVersion = getAppVersionCode(context);
			String storeUrl = remoteConfig.getString("update_store_url");
			// Example: installed code 41 with required 42 passes the store URL to the listener; 42
			// or higher, or a failed lookup, falls through.
			if (currentVersion != -1 && currentVersion < mCurrentVersion ) {

				if (listener != null) {
					// Update needed
					listener.onUpdateNeeded(storeUrl);
					return;
				}
			}

			// Every path that does not report the store URL calls the listener with an empty
			// string instead.
			listener.onUpdateNeeded("");
		}else {
			listener.onUpdateNeeded("");
		}

	}

	public static class Builder {

		private Context context;

		private OnUpdateNeededListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public ForceUpdateChecker build() {
			return new ForceUpdateChecker(context, listener);
		}

		public ForceUpdateChecker buildAndCheck() {
			ForceUpdateChecker checker = build();
			checker.checkForUpdate();
			return checker;
		}

		/**
		 * The listener must be set before build or buildAndCheck, because the checker keeps the
		 * reference it is given.
		 */
		public Builder setListener(OnUpdateNeededListener onUpdateNeededListener) {
			this.listener = onUpdateNeededListener;
			return this;
		}

	}
}
