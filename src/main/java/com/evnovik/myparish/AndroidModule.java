/*
 * Dagger module that turns Android framework services and app metadata into injectable bindings.
 * Only provideAppContext is @Singleton and takes no parameters; every other method takes that
 * shared application Context and queries it again on each injection.
 */
package com.evnovik.myparish;

import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AndroidModule {
    @Provides
    AccountManager provideAccountManager(Context context) {
        return AccountManager.get(context);
    }

    @Provides
    @Singleton
    Context provideAppContext() {
        // The application context lives as long as the process, so keeping it in a singleton does
        // not hold any Activity in memory.
        return App.getInstance().getApplicationContext();
    }

    @Provides
    ApplicationInfo provideApplicationInfo(Context context) {
        return context.getApplicationInfo();
    }

    @Provides
    ClassLoader provideClassLoader(Context context) {
        return context.getClassLoader();
    }

    @Provides
    SharedPreferences provideDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides
    InputMethodManager provideInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Provides
    NotificationManager provideNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Provides
    PackageInfo providePackageInfo(Context context) {
        try {
            // Flag 0 asks for the basic PackageInfo without activities, signatures or other
            // optional sections. The name looked up is this app's own package, so the checked
            // exception is rethrown unchecked instead of being declared.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Provides
    TelephonyManager provideTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
