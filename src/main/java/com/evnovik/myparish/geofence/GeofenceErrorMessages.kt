package com.evnovik.myparish.geofence

import android.content.Context

import com.evnovik.myparish.R
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.GeofenceStatusCodes

/**
 * Helper methods that return messages used in geofencing
 * error-handling.
 */
object GeofenceErrorMessages {
    /**
     * Returns the error message from an exception.
     *
     * @param context A Context for computing the error message.
     * @param e The exception to describe.
     * @return An error message.
     */
    fun getErrorMessage(context: Context, e: Exception): String {
        // Only ApiException carries a geofence status code. Any other exception gets the generic
        // message, the same one used for unmatched codes.
        return if (e is ApiException) {
            getMessageForErrorCode(
                context,
                e.statusCode
            )
        } else context.getString(R.string.geofence_unknown_error)
    }

    /**
     * Gets an error message based on an errorCode.
     *
     * @param context A Context for computing the error message.
     * @param errorCode A error code returned from the GeofenceStatusCodes API.
     * @return A localized String containing an error message.
     */
    private fun getMessageForErrorCode(context: Context, errorCode: Int): String {
        // Any code other than these three falls back to the generic message.
        return when (errorCode) {
            GeofenceStatusCodes.NOT_AVAILABLE -> context.getString(R.string.geofence_not_available)
            GeofenceStatusCodes.TOO_MANY_GEOFENCES -> context.getString(R.string.geofence_too_many_geofences)
            GeofenceStatusCodes.TOO_MANY_PENDING_INTENTS -> context.getString(R.string.geofence_too_many_pending_intents)
            else -> context.getString(R.string.geofence_unknown_error)
        }
    }
}
