// Part of the Firebase stand-ins (host service): the application context that FirebaseApp would hold. Firebase gets it
// from its own init provider; here it is the process's current application.
package com.google.firebase;

import android.content.Context;

public final class FirebaseAppContext {
    private static Context context;

    private FirebaseAppContext() {
    }

    public static synchronized void set(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static synchronized Context get() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) context = (Context) app;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Firebase has no application context", e);
            }
        }
        if (context == null) throw new IllegalStateException("Firebase has no application context");
        return context;
    }
}
