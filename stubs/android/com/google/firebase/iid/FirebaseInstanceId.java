// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (host service, not served here).
// The instance id and its token are made once and kept in SharedPreferences, as the real one keeps them on the device.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.FirebaseAppContext;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.android.gms.appid";
    private static FirebaseInstanceId instance;

    private final SharedPreferences prefs;
    private final SecureRandom random = new SecureRandom();

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId(FirebaseAppContext.get());
        return instance;
    }

    public synchronized String getId() {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = randomString(8);
            prefs.edit().putString("id", id).commit();
        }
        return id;
    }

    /**
     * Always makes and returns a token at once, where the real getToken can return null until a
     * token has been fetched.
     */
    public synchronized String getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            token = getId() + ":APA91b" + randomString(105);
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    public synchronized void deleteInstanceId() {
        prefs.edit().clear().commit();
    }

    private String randomString(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
