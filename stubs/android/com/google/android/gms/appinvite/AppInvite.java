// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInvite (host service, not on this build's class path).
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;

public final class AppInvite {
    public static final Api API = new Api("AppInvite.API");
    public static final AppInviteApi AppInviteApi = new LocalAppInviteApi();

    private AppInvite() {
    }
}
