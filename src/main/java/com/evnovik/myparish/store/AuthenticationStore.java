/*
 * Sends sign-in, password change and password reset requests through one Retrofit service built in
 * the constructor. The constructor first fills the injected fields, then builds an OkHttp client
 * from the injected trust manager setup and a Retrofit instance with a Gson converter. getToken
 * returns an unsent call for the caller to run. The other public methods wrap their arguments in a
 * request model and enqueue the call, so results arrive through the given Callback.
 */
package com.evnovik.myparish.store;

import com.commonsware.cwac.netsecurity.OkHttp3Integrator;
import com.commonsware.cwac.netsecurity.TrustManagerBuilder;
import com.google.gson.Gson;
import com.evnovik.myparish.App;
import com.evnovik.myparish.BuildConfig;
import com.evnovik.myparish.model.AuthenticationCredentials;
import com.evnovik.myparish.model.AuthenticationToken;
import com.evnovik.myparish.model.PasswordReset;
import com.evnovik.myparish.model.PasswordResetRequest;

import java.security.GeneralSecurityException;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import timber.log.Timber;

@SuppressWarnings("unused")
@Singleton
public class AuthenticationStore {

    /**
     * Under Retrofit's URL rules, users/token has no leading slash and resolves under the base
     * URL's path, while /users/password resolves from the host root. Both token methods post the
     * same body. The second asks for JSON and hands back the raw body unparsed.
     */
    interface AuthenticationService {

        @POST("users/token")
        @Headers("Content-Type: application/json")
        Call<AuthenticationToken> getTokenFromServer(@Body AuthenticationCredentials authCredentials);

        @POST("users/token")
        @Headers({
                "Accept:application/json",
                "Content-Type:application/json"
        })
        Call<ResponseBody> getTokenFromServer2(@Body AuthenticationCredentials authCredentials);

        @POST("/users/password")
        @Headers("Content-Type: application/json")
        Call<ResponseBody> changePassword(@Body PasswordReset passwordReset);

        @POST("/users/password")
        @Headers("Content-Type: application/json")
        Call<ResponseBody> requestPasswordReset(@Body PasswordResetRequest passwordResetRequest);
    }

    private AuthenticationService mAuthService;

    @Inject
    Gson gson;

    @Inject
    TrustManagerBuilder trustManagerBuilder;

    @Inject
    public AuthenticationStore() {
        // This must run first, because the next steps read trustManagerBuilder, which only this
        // injection sets.
        App.instance.getAppComponent().injectAuthenticationStore(this);

        //get a client for retrofit 2.0
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        try {
            // If the trust settings can't be applied, the error is logged and the client is still
            // built from the builder as it stands.
            OkHttp3Integrator.applyTo(trustManagerBuilder, clientBuilder);
        } catch (GeneralSecurityException e) {
            Timber.e(e);
        }
        OkHttpClient client = clientBuilder.build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(BuildConfig.url("https://api.backend.example/"))
            .addConverterFactory(GsonConverterFactory.create()).client(client).build();
        mAuthService = retrofit.create(AuthenticationService.class);

    }

    public void changePassword2(String id, String oldPassword, String newPassword, Callback<ResponseBody> callback) {
        PasswordReset passwordReset = new PasswordReset(id, oldPassword, newPassword);
        mAuthService.changePassword(passwordReset).enqueue(callback);
    }

    /**
     * Returns the call without executing it, so the caller chooses between execute and enqueue.
     * The lock covers only building the call.
     */
    public synchronized Call<AuthenticationToken> getToken(String username, String password) {
        AuthenticationCredentials credentials = new AuthenticationCredentials(username, password);
        return mAuthService.getTokenFromServer(credentials);
    }

    /**
     * Like getToken, but enqueues the request and hands the raw body to the callback.
     */
    public void requestToken(String username, String password, Callback<ResponseBody> callback) {
        AuthenticationCredentials credentials = new AuthenticationCredentials(username, password);

        mAuthService.getTokenFromServer2(credentials).enqueue(callback);
    }

    public void requestPasswordReset2(String emailAddress, Callback<ResponseBody> callback) {
        PasswordResetRequest passwordResetRequest = new PasswordResetRequest(emailAddress);
        mAuthService.requestPasswordReset(passwordResetRequest).enqueue(callback);
    }
}
