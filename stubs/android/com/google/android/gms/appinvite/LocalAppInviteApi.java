// Stand-in for the App Invites service behind com.google.android.gms.appinvite.AppInvite.AppInviteApi (host service).
// The invitation is the deep link of the intent that started the activity: with one, the result succeeds and carries
// that intent (and, when asked to, the deep link is launched); without one, the result is canceled.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

final class LocalAppInviteApi implements AppInviteApi {
    @Override
    public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity currentActivity, boolean autoLaunchDeepLink) {
        Intent started = currentActivity != null ? currentActivity.getIntent() : null;
        final String deepLink = AppInviteReferral.getDeepLink(started);
        final Intent invitation = deepLink != null ? started : null;
        final Status status = deepLink != null ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
        if (deepLink != null && autoLaunchDeepLink) {
            try {
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(currentActivity.getPackageName());
                currentActivity.startActivity(view);
            } catch (ActivityNotFoundException ignored) {
                // no activity of the app takes the link
            }
        }
        return new PendingResult<AppInviteInvitationResult>(new AppInviteInvitationResult() {
            @Override
            public Intent getInvitationIntent() {
                return invitation;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
