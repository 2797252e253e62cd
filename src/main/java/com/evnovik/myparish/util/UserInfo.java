/*
 * Reads and writes the user's email and name in the default shared preferences. The getters return
 * an empty string when a value is unset.
 */
package com.evnovik.myparish.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class UserInfo {
  public static String getUserEmail(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
      .getString("USER_EMAIL_PREF", "");
  }

  public static String getUserName(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
      .getString("USER_NAME_PREF", "");
  }

  public static void setUserEmail(Context context, String email) {
    // commit writes synchronously, and its boolean success result is discarded.
    PreferenceManager.getDefaultSharedPreferences(context)
      .edit()
      .putString("USER_EMAIL_PREF", email)
      .commit();
  }

  public static void setUserName(Context context, String name) {
    PreferenceManager.getDefaultSharedPreferences(context)
      .edit()
      .putString("USER_NAME_PREF", name)
      .commit();
  }
}
