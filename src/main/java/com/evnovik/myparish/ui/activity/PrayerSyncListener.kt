/*
 * Prayer database sync listener: starting a sync writes an error-level log entry, and completion
 * does nothing.
 */
package com.evnovik.myparish.ui.activity

import com.evnovik.myparish.ui.listener.OnDatabaseSyncListener
import timber.log.Timber

class PrayerSyncListener : OnDatabaseSyncListener {

    override fun onSyncStarted() {
        Timber.e("Prayer database sync failed")
    }

    override fun onSyncComplete() {

    }
}
