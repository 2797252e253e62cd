package com.evnovik.myparish.geofence

import android.content.Context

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
        } else context.getString(2131820766)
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
            GeofenceStatusCodes.NOT_AVAILABLE -> context.getString(2131820763)
            GeofenceStatusCodes.TOO_MANY_GEOFENCES -> context.getString(2131820764)
            GeofenceStatusCodes.TOO_MANY_PENDING_INTENTS -> context.getString(2131820765)
            else -> context.getString(2131820766)
        }
    }
}
