/*
 * Builds a user-agent string from the installed package's version name and the device's Android
 * build fields, then caches it. The packageInfo field must be injected before get() is first
 * called, because the version name is read from it.
 */
package com.evnovik.myparish.core;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.evnovik.myparish.util.Strings;

import javax.inject.Inject;
import javax.inject.Provider;

public class UserAgentProvider implements Provider<String> {
    /**
     * Set from outside by UserAgentProvider_MembersInjector, which is why it is protected rather
     * than private.
     */
    @Inject protected PackageInfo packageInfo;
    protected String userAgent;

    @Inject
    public UserAgentProvider() { }

    @Override
    public String get() {
        // The first check skips locking once the string is built. The second check, inside the
        // lock, stops a thread that waited on the lock from building it again.
        if (userAgent == null) {
            // The lock is on the class, not the instance, so it is shared by every
            // UserAgentProvider; the cached string itself is still per instance.
            synchronized (UserAgentProvider.class) {
                if (userAgent == null) {
                    String versionName = packageInfo.versionName;
                    Integer androidApi = Build.VERSION.SDK_INT;
                    String manufacturer = Strings.capitalize(Build.MANUFACTURER);
                    String deviceName = Strings.capitalize(Build.DEVICE);
                    String deviceBrand = Strings.capitalize(Build.BRAND);
                    String model = Strings.capitalize(Build.MODEL);

                    // Result has the form "com.evnovik.myparish/<versionName> (Android
                    // <release>; Build <id>; API <sdk>; <Manufacturer> <Device>/<Brand> <Model>)".
                    userAgent = String.format("%s/%s (Android %s; Build %s; API %s; %s %s/%s %s)",
                                              "com.evnovik.myparish", versionName, Build.VERSION.RELEASE, Build.ID, androidApi, manufacturer, deviceName, deviceBrand, model);
                }
            }
        }

        return userAgent;
    }
}
