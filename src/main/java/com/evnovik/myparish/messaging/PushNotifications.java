/*
 * Keeps the device's push registration with the backend up to date. checkRegistration compares the
 * current token, the literal 234, the language and the hash of a freshly built request with what
 * the "GCM_SHARED_PREFS" file holds, and calls register2 when any of them differ or when forced.
 * register2 posts the request through Retrofit and writes the new values back only after a
 * successful reply, so a failed call leaves the old state and a later check tries again.
 */
package com.evnovik.myparish.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Device;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.util.Utils;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import timber.log.Timber;

/**
 * This class manages registering with the backend to receive push notifications.
 */
public class PushNotifications {

    /**
     * Retrofit interface for the registration call; because of the leading slash, /devices
     * resolves against the host of the base URL and drops any path that the base URL carries.
     */
    interface RegistrationEndpoint {
        @POST("/devices")
        @Headers("Content-Type: application/json")
        Call<Device.Response> register(@Body Device.Request device);
    }

    static SharedPreferences getPreferences(Context context) {
        return getGcmPreferences(context);
    }

    static String getRegistrationToken() {
        return getToken();
    }

    /**
     * Builds the registration body from the stored registration id, the current token, the
     * literals "4.8.0", 234 and false, and the current language. Favorites are copied into a new
     * HashSet before the selected church is added, so UserStore's own set is left unchanged and a
     * duplicate collapses; for example, favorites {3, 7} with church 7 give {3, 7}. church must be
     * non-null because its id is read.
     */
    private static Device.Request buildDeviceRequest(Context context, Church church, UserStore userStore, Retrofit retrofit) {
        SharedPreferences prefs = getGcmPreferences(context);
        String id = prefs.getString(PROPERTY_REG_ID, null);
        String token = getToken();

        Set<Integer> favoriteChurchIds = new HashSet<>(userStore.getFavoriteChurchIds());
        favoriteChurchIds.add(church.getId());
        String languageCode = new PreferenceStore().getCurrentLanguage().getLocale().getLanguage();
        Device.Request device = new Device.Request(
                id,
                token,
                "4.8.0",
                234,
                false,
                languageCode,
                favoriteChurchIds);

        return device;
    }

    /**
     * Keys for the values that register2 records after a successful registration;
     * checkRegistration compares several of them with current values.
     */
    private static final java.lang.String PROPERTY_REG_ID = "registration_id";
    private static final java.lang.String PROPERTY_APP_VERSION = "appVersion";
    private static final java.lang.String PROPERTY_CHURCH_ID = "churchId";

    private static final java.lang.String PROPERTY_LANGUAGE_CODE = "languageCode";
    private static final java.lang.String DEVICE_REQUEST_HASHCODE = "deviceRequestHashCode";


    /**
     * All registration state is read from and written to this one private file, so renaming it
     * would make every device look unregistered.
     */
    private static SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences("GCM_SHARED_PREFS",
                Context.MODE_PRIVATE);
    }

    /**
     * Registers the device with the backend when it isn't registered yet or when the
     * token, app version, language or device request changed since the last registration.
     *
     * @param forceRegister If true, will force register regardless if the registration already exists and is valid
     */
    public static void checkRegistration(final Context activity, Retrofit retrofit, UserStore userStore, boolean forceRegister) {
        Church church = ChurchStore.getInstance().getSelectedChurch();
        final SharedPreferences prefs = getGcmPreferences(activity);

        // A forced call skips every comparison below and goes straight to register2, which still
        // refuses a null or blank church.
        if (forceRegister) {
            register2(activity, church, userStore, retrofit);
            return;
        }
        String registrationId = prefs.getString(PROPERTY_REG_ID, null);
        String token = getToken();

        // Checks run in order, and the first mismatch triggers a single registration. A null token
        // with a stored id fails equals, so a stored "abc" and a null token still reach register2.
        if (registrationId == null) { /* Not registered */
            Timber.w("Device is not registered. Registering...");
            register2(activity, church, userStore, retrofit);
        } else if (!registrationId.equals(token)) { /* Different token received */
            Timber.w("Token differs from what is registered. Registering...");
            register2(activity, church, userStore, retrofit);
        } else if (prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != 234) { /* Changed app versions */
            Timber.i("App version changed.  Registering...");
            register2(activity, church, userStore, retrofit);
        } else {
            String currentLanguage = new PreferenceStore().getCurrentLanguage().getLocale().getLanguage();
            // The current language is the default, so a missing key counts as unchanged and falls
            // through to the hash check; only a different stored value, or a stored null, triggers
            // registration.
            String previousLanguage = prefs.getString(PROPERTY_LANGUAGE_CODE, currentLanguage);
            if (previousLanguage == null || !previousLanguage.equals(currentLanguage)) {
                Timber.i("Language changed.  Registering...");
                register2(activity, church, userStore, retrofit);
            } else {
                // A request is built here only to compare its hash with the one stored at the last
                // success, where an absent key reads as 0; if every check matches, nothing is
                // sent.
                int hashCode = buildDeviceRequest(activity, church, userStore, retrofit).hashCode();
                int previousHashCode = prefs.getInt(DEVICE_REQUEST_HASHCODE, 0);
                if (previousHashCode != hashCode) {
                    Timber.i("Device Request hashcode has changed. Registering...");
                    register2(activity, church, userStore, retrofit);
                }
            }
        }
    }

    /**
     * Registers the device with the backend asynchronously.
     * <p>
     * On success stores the registration token, the app versionCode, the church, the language
     * and the device request hash code in the application's shared preferences.
     */
    private static void register2(final Context context, final Church church, UserStore userStore, Retrofit retrofit) {
        // Guards run before any network work: a null church or Church.BLANK only logs, and nothing
        // is sent or stored.
        if (church == null) {
            Timber.e("Church is null! Cannot register with backend.");
            return;
        } else if (church.equals(Church.BLANK)) {
            Timber.w("Church hasn't been selected yet. Skipping registering with backend.");
            return;
        }

        if (Utils.isGooglePlayServicesAvailable(context)) {
            // Captured by the callback, which stores the hash of exactly the request that was sent
            // rather than a rebuilt one.
            final Device.Request deviceRequest = buildDeviceRequest(context, church, userStore, retrofit);
            RegistrationEndpoint endpoint = retrofit.create(RegistrationEndpoint.class);
            Callback<Device.Response> callback = new Callback<Device.Response>() {
                @Override
                public void onResponse(Call<Device.Response> call, Response<Device.Response> response) {
                    if(response.isSuccessful()) {
                        Device.Response deviceResponse = response.body();
                        SharedPreferences prefs = getPreferences(context);
                        // The token saved here is read again at response time rather than taken
                        // from the request, and commit() persists before it returns. A non-2xx
                        // reply or a transport failure writes nothing.
                        prefs.edit()
                                .putString(PROPERTY_REG_ID, getRegistrationToken())
                                .putInt(PROPERTY_APP_VERSION, 234)
                                .putInt(PROPERTY_CHURCH_ID, church.getId())
                                .putString(PROPERTY_LANGUAGE_CODE, new PreferenceStore().getCurrentLanguage().getLocale().getLanguage())
                                .putInt(DEVICE_REQUEST_HASHCODE, deviceRequest.hashCode())
                                .commit();
                        Timber.d("Register token with backend response: %s", deviceResponse);
                    } else { /* Unsuccessful */
                        Timber.e("Could not register token with backend");
                    }
                }

                @Override
                public void onFailure(Call<Device.Response> call, Throwable t) {
                    Timber.e(t, "Could not register token with backend");
                }
            };
            endpoint.register(deviceRequest).enqueue(callback);
        } else {
            Timber.w("No valid Google Play Services APK found.");
        }
    }

    /**
     * @return Token or null if token is not available
     */
    private static String getToken() {
        String token = null;
        try {
            // getToken() can return null while no token exists yet; any exception is logged and
            // also yields null, so callers must handle a null token.
            token = FirebaseInstanceId.getInstance().getToken();

            if (token == null) {
                Timber.e("Registration token is not yet available");
            } else {
                Timber.i("Registration token is available");
            }
        } catch (Exception ex) {
            Timber.e(ex, "Failed to complete token refresh");
        }

        return token;
    }
}
