/*
 * Broadcast receiver that starts or stops the geofence location service on each broadcast it
 * receives, depending on GeofenceUtils.isMassModeByLocation. It builds a single service intent
 * from the church currently selected in ChurchStore and uses it for either action, so the start
 * and stop calls address the same service component. The outcome of each call is only logged.
 */
package com.evnovik.myparish.geofence;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evnovik.myparish.store.ChurchStore;

import timber.log.Timber;

public class GeofenceBootCompleteReceiver extends BroadcastReceiver {

    /**
     * Starts {@link GeofenceLocationClientService} with compatibility for O.
     */
    private ComponentName startGeofenceService(Context context, Intent intent) {
        ComponentName componentName = null;
        // From Android O, startForegroundService is used in place of startService; the started
        // service must then call startForeground soon or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            componentName = context.startForegroundService(intent);
        } else {
            componentName = context.startService(intent);
        }
        return componentName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent geofenceServiceIntent = GeofenceUtils.buildServiceIntent(context, ChurchStore.getInstance().getSelectedChurch());

        if (GeofenceUtils.isMassModeByLocation(context)) {
            ComponentName componentName = startGeofenceService(context, geofenceServiceIntent);
            if (componentName == null) {
                Timber.i("GeofenceLocationClientService started");
            }
            else {
                Timber.i("GeofenceLocationClientService already running");
            }
        } else {
            // stopService returns true only if a matching service was running and has been
            // stopped.
            boolean stopped = context.stopService(geofenceServiceIntent);
            if (stopped) {
                Timber.i("GeofenceLocationClientService stopped");
            } else {
                Timber.i("GeofenceLocationClientService not stopped, because it wasn't already running");
            }
        }
    }
}
