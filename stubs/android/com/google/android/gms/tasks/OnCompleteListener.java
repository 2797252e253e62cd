// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (host service, not on this build's class path).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
