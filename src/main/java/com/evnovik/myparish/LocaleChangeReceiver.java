package com.evnovik.myparish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.sync.SyncAccountHelper;
import com.evnovik.myparish.ui.Language;

import javax.inject.Inject;

/**
 * On a device locale change (android.intent.action.LOCALE_CHANGED) while the app language follows the
 * device (Language.DEFAULT), the content of the current and favorite churches is synced again, since
 * the server answers in the request's language.
 */
public class LocaleChangeReceiver extends BroadcastReceiver {

    @Inject
    UserStore userStore;

    @Inject
    PreferenceStore preferenceStore;

    @Override
    public void onReceive(Context context, Intent intent) {
        App.instance.getAppComponent().injectLocaleChangeReceiver(this);

        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())
                && preferenceStore.getCurrentLanguage() == Language.DEFAULT) {
            SyncAccountHelper.refreshFavoriteChurches(context, userStore, preferenceStore);
        }
    }
}
