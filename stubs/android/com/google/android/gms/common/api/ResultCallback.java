// Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback (host service, not on this build's class path).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
