/*
 * Hands the sync framework the binder of one RssFeedSyncAdapter per process. onCreate builds that
 * adapter under a lock if the companion holds none, and onBind returns its binder, relying on
 * onCreate having run first.
 */
package com.evnovik.myparish.sync.rss

import android.app.Service
import android.content.Intent
import android.os.IBinder

class RssFeedSyncService : Service() {
    companion object {
        private var syncAdapter: RssFeedSyncAdapter? = null
        private val lock = Object()
    }

    override fun onBind(intent: Intent): IBinder {
        return syncAdapter!!.syncAdapterBinder
    }

    override fun onCreate() {
        super.onCreate()

        synchronized(lock) {
            if (syncAdapter == null) {
                syncAdapter = RssFeedSyncAdapter(applicationContext, true)
            }
        }
    }
}
