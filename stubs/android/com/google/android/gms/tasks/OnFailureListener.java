// Stand-in for Google Play services' com.google.android.gms.tasks.OnFailureListener (host service, not on this build's class path).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
