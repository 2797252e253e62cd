/*
 * Runs one-off sync jobs, each keyed by a church id and an update type and scheduled through
 * scheduleSync. onRunJob reads the type and church id from the job extras and routes to one
 * handler. The church, giving and favorite-church handlers block on Rx results and turn any
 * exception into RESCHEDULE. The message, event, meeting and prayer handlers call a store sync
 * with no listener and return SUCCESS. Outcomes reach other code only through EventBus posts.
 */
package com.evnovik.myparish.sync.church

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.evernote.android.job.util.support.PersistableBundleCompat
import com.evnovik.myparish.App
import com.evnovik.myparish.event.ChurchSyncEvent
import com.evnovik.myparish.event.FavoriteChurchesSyncEvent
import com.evnovik.myparish.event.ResourceSyncFinishedEvent
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.store.EventStore
import com.evnovik.myparish.store.MeetingStore
import com.evnovik.myparish.store.MessageStore
import com.evnovik.myparish.store.PrayerStore
import com.evnovik.myparish.store.ResourceStore
import com.evnovik.myparish.store.UserStore
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import java.util.Random
import javax.inject.Inject

class SyncChurchJob : Job() {

    @Inject
    lateinit var eventBus: EventBus
    @Inject
    lateinit var userStore: UserStore

    companion object {
        /**
         * The tag is built from both values, e.g. "SyncChurchJob-42-messages_update". With
         * setUpdateCurrent(true), scheduling the same type for the same church replaces the
         * pending job with that tag instead of adding another.
         */
        fun scheduleSync(type: String, churchId: Int) {
            val jobBundle = PersistableBundleCompat()
            jobBundle.putString("type", type)
            jobBundle.putInt("churchId", churchId)

            JobRequest.Builder("SyncChurchJob-$churchId-$type")
                    .let {
                        // nextInt(180000) yields 0..179999 ms. For example, a draw of 59000 gives
                        // a delay of 60000 ms and an execution window of 60000 to 120000 ms.
                        val delay = (1000L + Random().nextInt(180000)) // 1 to 181 seconds
                        it.setExecutionWindow(delay, delay + (1000 * 60).toLong()) // 1 minute
                        it
                    }
                    .setUpdateCurrent(true)
                    .setExtras(jobBundle)
                    .build()
                    .schedule()
        }
    }

    init {
        // Injection in the initializer fills eventBus and userStore before onRunJob reads them.
        App.instance.appComponent.injectSyncChurchJob(this)
    }

    override fun onRunJob(params: Params): Result {
        // A missing type reads as "", which matches no branch and ends in FAILURE.
        val type = params.extras.getString("type", "")

        // A missing church id reads as -1; only the church_update branch uses this value.
        val churchId: Int = params.extras.getInt("churchId", -1)
        // The selected church is read once. Messages, events, meetings and resources all sync this
        // church, not the church id from the extras.
        val church: Church = ChurchStore.instance.selectedChurch

        when (type) {
            "church_update" -> return syncChurchById(churchId, church)
            "giving_update" -> return syncGiving()
            "messages_update" -> return syncMessages(church)
            "events_update" -> return syncEvents(church)
            "meetings_update" -> return syncMeetings(church)
            "prayers_update" -> return syncPrayers()
            "resources_update" -> return syncResources(church)
            "contacts_update" -> return syncContacts()
            "confession_info_update" -> return syncConfessionInfo()
            "examinations_update" -> return syncExaminations()
            "favorite_churches_update" -> return syncFavoriteChurches()
        }

        // Reached only when no branch matches; FAILURE tells the job library not to retry.
        Timber.w("Unknown push notification type: %s", type)
        return Result.FAILURE
    }

    private fun syncChurchById(churchId: Int, currentChurch: Church): Result {
        try {
            // When the id matches the selected church, that church is re-synced and sticky events
            // are posted, so subscribers that register later still receive them. The favorite copy
            // is updated only if this id is among the favorites.
            if (churchId == currentChurch.id) {
                val syncedChurch = ChurchStore.instance.syncCurrentChurch().blockingGet()
                eventBus.postSticky(ChurchSyncEvent.Success())

                if (userStore.favoriteChurchIds.contains(churchId)) {
                    userStore.updateFavoriteChurch(syncedChurch)
                    eventBus.postSticky(FavoriteChurchesSyncEvent.Success())
                }
            } else {
                // Any other id is fetched by id and passed to updateFavoriteChurch, followed by a
                // non-sticky event.
                val church = ChurchStore.instance.fetchAndSyncChurch(churchId).blockingGet()
                userStore.updateFavoriteChurch(church)
                eventBus.post(FavoriteChurchesSyncEvent.Success())
            }
            return Result.SUCCESS
        } catch (e: Exception) {
            Timber.e(e)
            // blockingGet rethrows an Rx error, which lands here and asks the job library to run
            // the job again.
            return Result.RESCHEDULE
        }
    }

    private fun syncMessages(church: Church): Result {
        MessageStore.getInstance().syncMessages(context, church, null)
        // SUCCESS is returned whatever the sync outcome, because no listener is passed, so a
        // failure here never leads to RESCHEDULE.
        return Result.SUCCESS
    }

    private fun syncEvents(church: Church): Result {
        EventStore.getInstance().syncEvents(context, church, null)
        return Result.SUCCESS
    }

    private fun syncMeetings(church: Church): Result {
        MeetingStore.getInstance().syncMeetings(context, church, null)
        return Result.SUCCESS
    }

    private fun syncResources(church: Church): Result {
        // The emitted value is cast to Job.Result; any other type throws ClassCastException out of
        // onRunJob.
        val result = ResourceStore.instance.syncChurchResources(context, church)
                .blockingGet() as Result
        when (result) {
            // Both branches post the same event, so subscribers learn that the resource sync ended
            // whatever the result.
            Result.SUCCESS -> eventBus.post(ResourceSyncFinishedEvent())
            else -> eventBus.post(ResourceSyncFinishedEvent())
        }
        return result
    }

    private fun syncPrayers(): Result {
        PrayerStore.getInstance().syncPrayers(context, null)
        return Result.SUCCESS
    }

    private fun syncGiving(): Result {
        try {
            // The synced church is discarded; only whether the call throws decides the result.
            ChurchStore.instance.syncCurrentChurch().blockingGet()
            return Result.SUCCESS
        } catch (e: Exception) {
            Timber.e(e)
            return Result.RESCHEDULE
        }
    }

    private fun syncFavoriteChurches(): Result {
        try {
            // The returned favorites are discarded; an exception from blockingGet means
            // RESCHEDULE.
            userStore.syncFavoriteChurches().blockingGet()
            return Result.SUCCESS
        } catch (e: Exception) {
            Timber.e(e)
            return Result.RESCHEDULE
        }
    }

    /**
     * This handler, like the two below it, returns SUCCESS without doing any sync work, so its
     * update type is accepted and not retried.
     */
    private fun syncContacts(): Result {
        return Result.SUCCESS
    }

    private fun syncConfessionInfo(): Result {
        return Result.SUCCESS
    }

    private fun syncExaminations(): Result {
        return Result.SUCCESS
    }
}
