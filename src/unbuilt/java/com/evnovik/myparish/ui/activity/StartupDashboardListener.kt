/*
 * Runs once the dashboard is ready and picks the startup destination in order. An explicit URI
 * wins. With no saved state, the launching intent is handled. Otherwise a kept overlay fragment is
 * refreshed with the current church and shown again.
 */
package com.evnovik.myparish.ui.activity

import android.net.Uri
import android.os.Bundle
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.ui.fragment.BaseOverlayFragment

/**
 * Handle navigation upon creation, or show an overlay
 */
class StartupDashboardListener(private val uri: Uri?,
                               private val activity: DashboardActivity,
                               private val bundle: Bundle?,
                               private val church: Church) : DashboardActivity.DashboardListener {

    override fun onDashboardReady() {
        if (uri != null) {
            DashboardActivity.navigateToUri(activity, uri)
        } else {
            if (bundle == null) {
                DashboardActivity.handleIntent(activity, activity.intent)
            } else {
                // Restore an overlay fragment kept by the FragmentManager
                val fragment = activity.supportFragmentManager.findFragmentByTag("TAG_OVERLAY_FRAGMENT")
                // The tag lookup may return null or a fragment of another type; either case
                // dismisses the overlay.
                if (fragment is BaseOverlayFragment) {
                    fragment.updateDashboardModule(church)
                    activity.showOverlay(fragment)
                } else {
                    activity.dismissOverlay()
                }
            }
        }
    }
}
