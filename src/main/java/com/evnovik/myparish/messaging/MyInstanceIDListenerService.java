/*
 * Firebase instance-id service that re-registers the device with the backend whenever the token is
 * refreshed, using its injected Retrofit and UserStore.
 */
package com.evnovik.myparish.messaging;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.evnovik.myparish.App;
import com.evnovik.myparish.store.UserStore;

import javax.inject.Inject;

import retrofit2.Retrofit;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
    @Inject Retrofit retrofit;
    @Inject UserStore userStore;

    public MyInstanceIDListenerService() {
        App.Companion.getAppComponent().injectMyInstanceIDListenerService(this);
    }

    /**
     * A refreshed token is registered with the backend at once.
     */
    @Override
    public void onTokenRefresh() {
        // Passing true skips every comparison against stored registration data and asks for
        // registration at once.
        PushNotifications.checkRegistration(this, retrofit, userStore, true);
    }
}
