// Stand-in for Google Play services' com.google.android.gms.tasks.OnSuccessListener (host service, not on this build's class path).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
