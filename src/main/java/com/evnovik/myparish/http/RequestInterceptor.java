/*
 * OkHttp interceptor that adds Accept, Accept-Language, User-Agent and, when the account manager
 * supplies a token, an Authorization header to each outgoing request, then inspects the reply. On
 * a 401 it invalidates the cached token and, if a non-default account exists, asks for that
 * account to be removed. The response is returned unchanged, and nothing is retried here.
 */
package com.evnovik.myparish.http;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import com.evnovik.myparish.App;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.core.Constants;
import com.evnovik.myparish.core.UserAgentProvider;
import com.evnovik.myparish.event.UserUnauthorizedEvent;
import com.evnovik.myparish.store.PreferenceStore;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

@Singleton
public class RequestInterceptor implements Interceptor {
    @Inject AccountManager accountManager;
    @Inject UserAgentProvider userAgentProvider;
    @Inject EventBus eventBus;
    @Inject PreferenceStore preferenceStore;

    @Inject
    public RequestInterceptor() {
        // Fields are filled through the application component, so that component must exist before
        // the interceptor is built.
        App.Companion.getAppComponent().injectRequestInterceptor(this);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        builder.header("Accept", "application/json");
        builder.header("Accept-Language", preferenceStore.getCurrentLanguage().getLocale().getLanguage());
        builder.header("User-Agent", userAgentProvider.get());

        try {
            Account activeAccount = AccountUtils.getActiveAccount(accountManager);
            // blockingGetAuthToken waits for the authenticator, so this must run off the main
            // thread; with false, no notification is raised when the user must sign in again. The
            // token is sent as the header value exactly as returned.
            String token = accountManager.blockingGetAuthToken(activeAccount, Constants.Auth.clientId, false);
            if (token != null) {
                String authorization = token;
                builder.header("Authorization", authorization);
            }
        } catch (OperationCanceledException | AuthenticatorException e) {
            // On these failures the request still goes out, only without an Authorization header;
            // an IOException from the token call is not caught and leaves intercept.
            Timber.e(e, "blockingGetAuthToken() failed");
        }

        Request request = builder.build();

        Response response = chain.proceed(request);

        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) { /* 401 */
            Timber.e("401 UNAUTHORIZED");

            Account account = AccountUtils.getActiveAccount(accountManager);
            String accountType = Constants.Auth.clientId;
            String authToken = accountManager.peekAuthToken(account, accountType);
            // Invalidating the cached token makes the next blockingGetAuthToken ask the
            // authenticator again instead of returning the rejected token.
            accountManager.invalidateAuthToken(accountType, authToken);

            // UserUnauthorizedEvent is posted from the callback passed to removeNonDefaultAccount
            // rather than here, and not at all when hasNonDefaultAccount is false.
            if (AccountUtils.hasNonDefaultAccount(accountManager)) {
                AccountUtils.removeNonDefaultAccount(null, accountManager, new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> accountManagerFuture) {
                        eventBus.post(new UserUnauthorizedEvent());
                    }
                }, null);
            }
        }

        return response;
    }
}
