package com.evnovik.myparish.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.evnovik.myparish.R

/**
 * Implements the function type so callers can run the use case directly as useCase(activity,
 * requestCode).
 */
class PermissionPostNotificationUseCase : (Activity, Int) -> Unit {
    override fun invoke(activity: Activity, requestCode: Int) {
        requestNotificationPermission(activity, requestCode)
    }

    fun requestNotificationPermission(activity: Activity, requestCode: Int) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); below that,
        // nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }
        // Check if the notification permission has been granted
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Notification Permission already been granted
        } else {
            // Notification Permission is not granted
            // Should we show an explanation?
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // Show an explanation to the user
                Toast.makeText(
                    activity, activity.resources.
                        getString(R.string.notification_permission_required),
                    Toast.LENGTH_SHORT
                ).show()
                activity.requestPermissions(
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    requestCode
                )
            } else {
                // No explanation needed, we can request the permission.
                activity.requestPermissions(
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    requestCode
                )
            }
        }
    }
}
