/*
 * Handles geofence events sent through the pending intent that GeofenceLocationClientService
 * registers. Each intent becomes a GeofencingEvent: on error it is logged and dropped, on an enter
 * transition the triggering ids are logged and one arrival notification is posted, and any other
 * transition is ignored. IntentService runs onHandleIntent on a worker thread, one intent at a
 * time.
 */
package com.evnovik.myparish.geofence

import android.app.IntentService
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.evnovik.myparish.R
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent

import java.util.Date

import timber.log.Timber

/**
 * Listener for geofence transition changes.
 *
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type and geofence id(s) that triggered the transition. Creates a notification
 * as the output.
 */
class GeofenceTransitionsIntentService : IntentService(GeofenceTransitionsIntentService::class.java.simpleName) {
    private fun sendReminderNotification() {
        val notifyIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val title = getString(R.string.mass_mode_arrival_title)
        val contentText = getString(R.string.mass_mode_arrival_text)

        // Posted on the MASS_CHANNEL_ID channel, the same one the location service's foreground
        // notification uses, and dismissed once tapped.
        val builder = NotificationCompat.Builder(this, "MASS_CHANNEL_ID")
            .setSmallIcon(R.drawable.ic_stat_mass_mode)
            .setContentTitle(title)
            .setContentText(contentText)
            .setTicker(contentText)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(contentText)
            )
            .setAutoCancel(true)
            .setContentIntent(notifyIntent)
            .setDefaults(-1)

        // A time-based id gives each arrival its own notification rather than replacing the
        // previous one.
        val id = Date().time.toInt()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(id, builder.build())
    }

    override fun onHandleIntent(intent: Intent?) {
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        if (geofencingEvent.hasError()) {
            Timber.e("LocationClient has error: Intent=%s", intent)
            return
        }

        val geofenceTransition = geofencingEvent.geofenceTransition

        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            geofencingEvent.triggeringGeofences.forEach {
                Timber.i("triggered Id %s", it.requestId)
            }

            // One notification per event, however many fences triggered it.
            sendReminderNotification()
        }
    }
}
