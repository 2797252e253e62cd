// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteInvitationResult (host service, not on this build's class path).
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Result;

public interface AppInviteInvitationResult extends Result {
    Intent getInvitationIntent();
}
