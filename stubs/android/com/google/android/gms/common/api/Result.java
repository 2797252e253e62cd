// Stand-in for Google Play services' com.google.android.gms.common.api.Result (host service, not on this build's class path).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
