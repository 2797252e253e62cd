/*
 * Creates one AccountAuthenticator per service instance in onCreate and returns its binder on
 * every bind, so all bound clients share that authenticator.
 */
package com.evnovik.myparish.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Binds the AccountAuthenticator for the AccountManager (action android.accounts.AccountAuthenticator).
 */
public class AccountAuthenticatorService extends Service {
    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
