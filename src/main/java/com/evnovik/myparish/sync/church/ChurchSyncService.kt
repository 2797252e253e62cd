package com.evnovik.myparish.sync.church

import android.app.Service
import android.content.Intent
import android.os.IBinder

class ChurchSyncService : Service() {
    // Storage for an instance of the sync adapter
    companion object {
        private var syncAdapter: ChurchSyncAdapter? = null
        // Object to use as a thread-safe lock
        private val lock = Object()
    }

    override fun onBind(intent: Intent): IBinder {
        // Get the object that allows external processes to call onPerformSync().
        return syncAdapter!!.syncAdapterBinder
    }

    /**
     * All service instances share one static adapter, and the lock stops concurrent onCreate calls
     * from building two. onBind relies on onCreate having already run.
     */
    override fun onCreate() {
        super.onCreate()

        synchronized(lock) {
            if (syncAdapter == null) {
                syncAdapter = ChurchSyncAdapter(applicationContext, true)
            }
        }
    }
}
