// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteReferral (host service, not on this build's class path).
// Reads the deep link of an invitation intent: the referral bundle's deep link when present, else the intent's data.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.os.Bundle;

public class AppInviteReferral {
    public static final String EXTRA_REFERRAL_BUNDLE = "com.google.android.gms.appinvite.REFERRAL_BUNDLE";
    public static final String KEY_DEEP_LINK = "com.google.android.gms.appinvite.DEEP_LINK";
    public static final String KEY_INVITATION_ID = "com.google.android.gms.appinvite.INVITATION_ID";

    public static boolean hasReferral(Intent intent) {
        return getDeepLink(intent) != null;
    }

    public static String getDeepLink(Intent intent) {
        if (intent == null) return null;
        Bundle referral = intent.getBundleExtra(EXTRA_REFERRAL_BUNDLE);
        if (referral != null && referral.getString(KEY_DEEP_LINK) != null) {
            return referral.getString(KEY_DEEP_LINK);
        }
        return intent.getData() != null ? intent.getData().toString() : null;
    }

    public static String getInvitationId(Intent intent) {
        Bundle referral = intent != null ? intent.getBundleExtra(EXTRA_REFERRAL_BUNDLE) : null;
        return referral != null ? referral.getString(KEY_INVITATION_ID) : null;
    }
}
