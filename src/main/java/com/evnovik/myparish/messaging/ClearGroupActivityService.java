/*
 * Intent service that clears the stored recent group activities, setting them to null in
 * PreferenceStore for each intent it handles.
 */
package com.evnovik.myparish.messaging;

import android.app.IntentService;
import android.content.Intent;

import com.evnovik.myparish.App;
import com.evnovik.myparish.store.PreferenceStore;

import javax.inject.Inject;

public class ClearGroupActivityService extends IntentService {
    @Inject PreferenceStore preferenceStore;

    public ClearGroupActivityService() {
        // The name labels the worker thread, and injection runs in the constructor through the
        // application component.
        super(ClearGroupActivityService.class.getSimpleName());
        App.Companion.getAppComponent().injectClearGroupActivityService(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        preferenceStore.setRecentGroupActivities(null);
    }
}
