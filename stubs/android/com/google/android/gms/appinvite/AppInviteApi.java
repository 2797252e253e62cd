// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteApi (host service, not on this build's class path).
package com.google.android.gms.appinvite;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface AppInviteApi {
    PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity currentActivity, boolean autoLaunchDeepLink);
}
