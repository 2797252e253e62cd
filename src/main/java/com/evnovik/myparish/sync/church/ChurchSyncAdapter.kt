/*
 * Runs when the framework triggers a sync on this adapter's authority. It starts a readings fetch
 * on the main thread and a prayers sync. It also syncs the favorite churches and the current
 * church, and each of those fans out into message, meeting and resource syncs per church.
 * onPerformSync only starts this work and returns without waiting for it, and it never writes to
 * syncResult.
 */
package com.evnovik.myparish.sync.church

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.SyncResult
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.evnovik.myparish.App
import com.evnovik.myparish.BuildConfig
import com.evnovik.myparish.asynctask.ReadingRssParserAsyncTask
import com.evnovik.myparish.event.ResourceSyncFinishedEvent
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.model.Reading
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.store.MeetingStore
import com.evnovik.myparish.store.MessageStore
import com.evnovik.myparish.store.PrayerStore
import com.evnovik.myparish.store.PreferenceStore
import com.evnovik.myparish.store.ResourceStore
import com.evnovik.myparish.store.UserStore
import com.evnovik.myparish.ui.listener.OnDatabaseSyncListener
import io.reactivex.rxkotlin.subscribeBy
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import javax.inject.Inject

class ChurchSyncAdapter(context: Context, autoInitialize: Boolean) : AbstractThreadedSyncAdapter(context, autoInitialize) {

    @Inject
    internal lateinit var eventBus: EventBus
    @Inject
    internal lateinit var userStore: UserStore
    @Inject
    internal lateinit var preferenceStore : PreferenceStore

    init {
        // Injection runs in the constructor, before the framework can call onPerformSync, which
        // reads the lateinit fields.
        App.instance.appComponent.injectChurchSyncAdapter(this)
    }

    private fun fetchReadings() {
        // The language is read from preferenceStore at call time. Both listener callbacks are
        // empty, so the loaded reading and any failure are dropped here.
        val parser = ReadingRssParserAsyncTask(context, preferenceStore.getCurrentLanguage(), object: ReadingRssParserAsyncTask.OnGetReadingListener {
            override fun onReadingLoaded(reading: Reading) {
            }

            override fun onReadingFailed(exception: Exception) {
            }
        })
        parser.execute(BuildConfig.url("https://readings.example/"))
    }

    override fun onPerformSync(account: Account, extras: Bundle, authority: String, contentProviderClient: ContentProviderClient, syncResult: SyncResult) {
        try {
            Timber.i("Periodic sync: start")
            // The parser is an AsyncTask, whose execute must be called on the main thread, so the
            // fetch is posted to the main looper rather than run on the sync thread.
            Handler(Looper.getMainLooper()).post { fetchReadings() }
            PrayerStore.getInstance().syncPrayers(context, null)
            // The subscription is not kept. onSuccess runs performContentSync for each returned
            // favorite, so a current church that is also a favorite is synced by both chains.
            userStore.syncFavoriteChurches()
                    .subscribeBy(
                            onError = { Timber.e(it) },
                            onSuccess = {
                                it.forEach { performContentSync(it) }
                            }
                    )
            ChurchStore.instance.syncCurrentChurch()
                    .subscribeBy(
                            onError = { Timber.e(it) },
                            onSuccess = { performContentSync(it) }
                    )
        } catch (e: Exception) {
            // Only exceptions thrown while starting the work land here; errors inside the Rx
            // chains go to their onError handlers.
            Timber.e(e, "onPerformSync() failure")
        }
    }

    /**
     * Performs the sync operations for posts, meetings, and resources.
     */
    private fun performContentSync(church: Church) {
        // The selected church is read once at the start, and both callbacks compare the synced
        // church to it with ==, which calls equals.
        val selectedChurch = ChurchStore.instance.selectedChurch
        MessageStore.getInstance().syncMessages(context, church, null)
        MeetingStore.getInstance().syncMeetings(context, church, null)
        ResourceStore.instance.syncResourcesFromServer(context, church, object: OnDatabaseSyncListener {
            override fun onSyncStarted() {
                // onSyncStarted and onSyncComplete both post ResourceSyncFinishedEvent, and only
                // for the church that was selected when this content sync began.
                if (church == selectedChurch)
                    eventBus.post(ResourceSyncFinishedEvent())
            }

            override fun onSyncComplete() {
                if (church == selectedChurch)
                    eventBus.post(ResourceSyncFinishedEvent())
            }
        })
    }
}
