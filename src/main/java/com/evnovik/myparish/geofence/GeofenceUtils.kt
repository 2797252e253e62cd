/*
 * Builds the start intent for GeofenceLocationClientService and keeps mass-mode state in the
 * default shared preferences: whether location mode is on, which church it belongs to, and two
 * location-consent flags. Readers return false, -1 or null when a key was never written. Writers
 * use apply, so values are saved in the background while later reads in the same process already
 * see them.
 */
package com.evnovik.myparish.geofence

import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager

import com.evnovik.myparish.model.Church

object GeofenceUtils {
    @JvmStatic
    fun buildServiceIntent(context: Context, church: Church): Intent {
        // These extra keys must match the ones GeofenceLocationClientService reads; the radius is
        // fixed at 100 meters for every church.
        return Intent(context, GeofenceLocationClientService::class.java).apply {
            putExtra("EXTRA_CHURCH_ID", church.id)
            putExtra("EXTRA_CHURCH_NAME", church.shortName)
            putExtra("EXTRA_LATITUDE", church.latitude)
            putExtra("EXTRA_LONGITUDE", church.longitude)
            putExtra("EXTRA_RADIUS", 100f)
        }
    }

    @JvmStatic
    fun isMassModeByLocation(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("KEY_MASS_MODE_BY_LOCATION", false)
    }

    @JvmStatic
    fun getMassModeChurchId(context: Context): Int {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getInt("KEY_MASS_MODE_CHURCH_ID", -1)
    }

    @JvmStatic
    fun getMassModeChurchName(context: Context): String? {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString("KEY_MASS_MODE_CHURCH_NAME", null)
    }

    @JvmStatic
    fun isLocationConsentBackground(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("KEY_MASS_MODE_LOCATION_CONSENT_BACKGROUND", false)
    }

    @JvmStatic
    fun isLocationConsentForeground(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("KEY_MASS_MODE_LOCATION_CONSENT_FOREGROUND", false)
    }

    @JvmStatic
    fun saveMassMode(context: Context, churchId: Int, churchName: String?, isMassModeByLocation: Boolean) {
        // Writes the church, then the flag, as two separate edits; the service calls this with
        // true after an add succeeds and false after a remove succeeds.
        saveMassModeChurch(context, churchId, churchName)
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean("KEY_MASS_MODE_BY_LOCATION", isMassModeByLocation)
            .apply()
    }

    @JvmStatic
    fun saveMassModeChurch(context: Context, churchId: Int, churchName: String?) {
        // A null churchName removes the stored name, so getMassModeChurchName then returns null.
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putInt("KEY_MASS_MODE_CHURCH_ID", churchId)
            .putString("KEY_MASS_MODE_CHURCH_NAME", churchName)
            .apply()
    }

    @JvmStatic
    fun setLocationConsentBackground(context: Context, isLocationConsentBackground: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean("KEY_MASS_MODE_LOCATION_CONSENT_BACKGROUND", isLocationConsentBackground)
            .apply()
    }

    @JvmStatic
    fun setLocationConsentForeground(context: Context, isLocationConsentForeground: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean("KEY_MASS_MODE_LOCATION_CONSENT_FOREGROUND", isLocationConsentForeground)
            .apply()
    }
}
