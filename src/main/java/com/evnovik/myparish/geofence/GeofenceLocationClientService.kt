/*
 * Keeps one church geofence registered with Play services location while the service lives. Each
 * start command brings a church id, name and circle in its extras; the service stores the id,
 * drops the fence of a different earlier church, checks location permissions, then adds an
 * enter-only, never-expiring fence whose request id is the church id as text. Entry events go to
 * GeofenceTransitionsIntentService through a pending intent. Add and remove results are written
 * through GeofenceUtils.saveMassMode, and failures are kept in geofenceException for clients bound
 * through GeofenceBinder. onCreate must set up the client before onStartCommand or onDestroy use
 * it.
 */
package com.evnovik.myparish.geofence

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.core.content.ContextCompat

import com.evnovik.myparish.R
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices

import timber.log.Timber

/**
 * This service registers a geofence with the GeofencingClient and removes it when destroyed.
 */
class GeofenceLocationClientService : Service() {
    companion object {}

    private val binder: GeofenceBinder = GeofenceBinder()
    /**
     * -1 means no church yet; it is the default when the start intent lacks EXTRA_CHURCH_ID and
     * the marker onStartCommand checks before removing an old fence.
     */
    private var churchId: Int = -1
    private var churchName: String? = null

    /**
     * Last add or remove failure, readable by bound clients; only a successful removal clears it,
     * so a successful add leaves an earlier error in place.
     */
    var geofenceException: Exception? = null
        private set

    private lateinit var geofencingClient: GeofencingClient

    /**
     * Returned from onBind so clients in the same process can reach the service object directly,
     * for example to read geofenceException.
     */
    inner class GeofenceBinder : Binder() {
        fun getService(): GeofenceLocationClientService {
            return this@GeofenceLocationClientService
        }
    }

    /**
     * Floats widen to double for the region; the fence fires only on entry and never expires, so
     * it lasts until removed by the request id set here.
     */
    private fun buildGeofence(geofenceInfo: GeofenceInfo): Geofence {
        val latitude = geofenceInfo.latitude.toDouble()
        val longitude = geofenceInfo.longitude.toDouble()
        val radius = geofenceInfo.radius

        return Geofence.Builder()
            .setRequestId(geofenceInfo.id)
            .setCircularRegion(latitude, longitude, radius)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .build()
    }

    /**
     * Wraps the single fence in a request; the pending intent is passed to addGeofences
     * separately.
     */
    private fun buildGeofencingRequest(geofence: Geofence) = GeofencingRequest.Builder()
        .setInitialTrigger(0)
        .addGeofences(listOf(geofence))
        .build()

    private fun buildForegroundNotification(): Notification {
        return Notification.Builder(this, "MASS_CHANNEL_ID")
            .setContentTitle(getString(R.string.mass_mode_service_title))
            .setSmallIcon(R.drawable.ic_stat_mass_mode)
            .build()
    }

    /**
     * The request code is churchId, so each church gets its own pending intent, and
     * FLAG_UPDATE_CURRENT refreshes a matching one instead of making a second.
     */
    private fun getPendingIntent(): PendingIntent {
        val intent = Intent(this, GeofenceTransitionsIntentService::class.java)
        return PendingIntent.getService(
            this,
            churchId,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    @SuppressLint("MissingPermission")
    private fun addGeofences(intent: Intent) {
        // Each extra falls back to 0F when absent.
        val latitude = intent.getFloatExtra("EXTRA_LATITUDE", 0F)
        val longitude = intent.getFloatExtra("EXTRA_LONGITUDE", 0F)
        val radius = intent.getFloatExtra("EXTRA_RADIUS", 0F)

        // The request id is churchId as text, so church 7 becomes "7", the same string
        // onStartCommand and onDestroy pass to removeGeofences.
        val geofenceInfo = GeofenceInfo(
            id = churchId.toString(),
            latitude = latitude, longitude = longitude, radius = radius
        )
        val geofence = buildGeofence(geofenceInfo)
        // Registration is asynchronous; one of the two listeners below runs later with the result.
        geofencingClient.addGeofences(
            buildGeofencingRequest(geofence),
            getPendingIntent()
        )
            .addOnSuccessListener(this::onAddSuccess)
            .addOnFailureListener(this::onAddFailure)
    }

    /**
     * Mass mode is recorded as on for this church only after the platform accepts the fence.
     */
    private fun onAddSuccess(void: Void?) {
        GeofenceUtils.saveMassMode(this, churchId, churchName, true)
        Timber.i("Geofences have been added successfully")
    }

    private fun onAddFailure(e: Exception) {
        geofenceException = e
        Timber.e(GeofenceErrorMessages.getErrorMessage(this, e))
    }

    /**
     * Turns mass mode off for the current church and clears any stored error.
     */
    private fun onRemoveSuccess(void: Void?) {
        geofenceException = null
        GeofenceUtils.saveMassMode(this, churchId, churchName, false)
        Timber.i("Geofences have been removed successfully")
    }

    private fun onRemoveFailure(e: Exception) {
        geofenceException = e
        Timber.e(GeofenceErrorMessages.getErrorMessage(this, e))
    }

    /**
     * Every bind gets the same binder instance.
     */
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the service enters the foreground as soon as it is created, showing
            // the mass-mode notification.
            startForeground(System.currentTimeMillis().toInt(), buildForegroundNotification())
        }

        geofencingClient = LocationServices.getGeofencingClient(applicationContext)
    }

    override fun onDestroy() {
        super.onDestroy()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        }

        // Removes the fence of the church held at destroy time; the result arrives after onDestroy
        // returns and is handled by the remove listeners.
        geofencingClient.removeGeofences(listOf(churchId.toString()))
            .addOnSuccessListener(this::onRemoveSuccess)
            .addOnFailureListener(this::onRemoveFailure)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) {
            Timber.e("intent was null")
        } else {
            // Kept before overwriting so a change of church can be seen: starting with 5 and then
            // 7 removes fence "5" before adding "7".
            val previousId = churchId
            // Set before adding because addGeofences and getPendingIntent both read this field.
            churchId = intent.getIntExtra("EXTRA_CHURCH_ID", -1)
            churchName = intent.getStringExtra("EXTRA_CHURCH_NAME")

            if (previousId != -1 && previousId != churchId) {
                // Only the old fence goes; the stored mass mode already belongs to the new church.
                geofencingClient.removeGeofences(listOf(previousId.toString()))
                    .addOnFailureListener(this::onRemoveFailure)
            }

            try {
                if (
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // On Q and later background location is also required; below Q fine location
                    // alone suffices. Without permission nothing is added and no error is
                    // recorded.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (
                            ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            addGeofences(intent)
                        }
                    } else {
                        addGeofences(intent)
                    }
                }
            } catch (iae: IllegalArgumentException) {
                // An illegal argument while building or adding the fence is logged, and the
                // service keeps running.
                Timber.e(iae, "Geofence creation failed")
            }
        }
        // If the process is killed, the system restarts the service with the last intent, so the
        // fence is registered again.
        return START_REDELIVER_INTENT
    }
}
