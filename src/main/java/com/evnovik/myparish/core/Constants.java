/*
 * Gathers app-wide constants in nested holder classes, most of them empty. Only Auth has members:
 * two strings read from string resources through the application context when that class is first
 * initialised.
 */
package com.evnovik.myparish.core;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;

public class Constants {
	public static class CustomFirebaseAnalytics {
		public static class Params {
		}

		public static class Event {
		}

		public static class View {
		}

		public static class ItemAction {
		}

		public static class ItemCategory {
		}

		public static class CustomDimension {
		}
	}

	public static class Auth {
		/**
		 * Both fields are read in Auth's static initialiser, so App.getInstance() must already
		 * return a live application the first time Auth is touched.
		 */
		public static final String secondaryAuthString = App.getInstance().getApplicationContext().getString(R.string.non_barcode_secret);
		public static final String clientId = App.getInstance().getApplicationContext().getString(R.string.authClientId);

		private Auth() { }
	}

	public static class Notification {
	}

	public static class Ormlite {
	}
}
