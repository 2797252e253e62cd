/*
 * Sets up and starts Android sync-adapter runs for the active account on two authorities: the
 * church authority and the today's-reading authority. schedulePeriodicSync first removes some old
 * accounts, but only once, guarded by a flag in the default shared preferences. It then turns on
 * automatic and periodic sync for both authorities. requestChurchSync and requestContentSync each
 * ask for an immediate manual, expedited run on one authority. refreshFavoriteChurches cancels
 * church syncs, loads the church, clears the stored sync dates and only then requests a church
 * sync.
 */
package com.evnovik.myparish.sync

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import com.evnovik.myparish.App
import com.evnovik.myparish.R
import com.evnovik.myparish.authentication.AccountUtils
import com.evnovik.myparish.core.Constants
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.store.PreferenceStore
import com.evnovik.myparish.store.UserStore
import timber.log.Timber
import java.util.UUID

@SuppressLint("StaticFieldLeak")
object SyncAccountHelper {

    /**
     * The flag defaults to false, so on a fresh install the old-account removal runs once.
     */
    private fun isOldSyncRemoved(context: Context): Boolean {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences.getBoolean("PREF_OLD_SYNC_ACCOUNTS_HAVE_BEEN_REMOVED", false)
    }

    private fun setOldSyncRemoved(context: Context, removed: Boolean) {
        // commit() writes synchronously, so the flag is stored before removeOldSyncAccounts
        // returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("PREF_OLD_SYNC_ACCOUNTS_HAVE_BEEN_REMOVED", removed)
                .commit()
    }

    private fun removeOldSyncAccounts(manager: AccountManager) {
        try {
            // The flag is set only after the loop finishes. A SecurityException skips the setter,
            // so the removal is tried again on the next call.
            if (!isOldSyncRemoved(App.instance.applicationContext)) {
                // Only accounts of the client-id type named exactly "Sync" or "Sincronice" are
                // removed; other accounts of that type are kept.
                manager.getAccountsByType(Constants.Auth.clientId)
                        .filter { it.name == "Sync" || it.name == "Sincronice" }
                        .forEach { AccountUtils.removeAccount(it, null, manager, null, null) }
                setOldSyncRemoved(App.instance.applicationContext, true)
            }
        } catch (e: SecurityException) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun schedulePeriodicSync(accountManager: AccountManager) {
        // Cleanup runs before scheduling, so the removed accounts are gone before sync is
        // configured for the active account.
        removeOldSyncAccounts(accountManager)

        val account = AccountUtils.getActiveAccount(accountManager)
        val context = App.instance.applicationContext

        // set up a Sync adapter to run once every 12 hours
        ContentResolver.setSyncAutomatically(account, context.getString(R.string.authority), true)
        // The period is given in seconds: 60 * 60 * 12 = 43200.
        ContentResolver.addPeriodicSync(account, context.getString(R.string.authority), Bundle.EMPTY, 60 * 60 * 12)

        // set up a Sync adapter to run once every 24 hours
        ContentResolver.setSyncAutomatically(account, context.getString(R.string.todays_reading_authority), true)
        // 60 * 60 * 24 = 86400 seconds.
        ContentResolver.addPeriodicSync(account, context.getString(R.string.todays_reading_authority), Bundle.EMPTY, 60 * 60 * 24)
    }

    private fun requestChurchSync(manager: AccountManager) {
        val account = AccountUtils.getActiveAccount(manager)
        val extras = Bundle()
        // SYNC_EXTRAS_MANUAL lets the request run even when automatic sync is off, and EXPEDITED
        // asks the framework to run it ahead of queued syncs.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
        ContentResolver.requestSync(account, App.instance.getString(R.string.authority), extras)
    }

    @JvmStatic
    fun requestContentSync(accountManager: AccountManager) {
        val account = AccountUtils.getActiveAccount(accountManager)
        val extras = Bundle()
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
        ContentResolver.requestSync(account, App.instance.getString(R.string.todays_reading_authority), extras)
    }

    @JvmStatic
    fun refreshFavoriteChurches(context: Context, userStore: UserStore, preferenceStore: PreferenceStore) {
        // A null account matches every account, so church-authority syncs are cancelled for all
        // accounts before the dates are cleared.
        ContentResolver.cancelSync(null, context.getString(R.string.authority))

        ChurchStore.instance.loadChurch(object : ChurchStore.OnGetChurchListener {
            override fun onSuccess(uuid: UUID?, currentChurch: Church) {
                // plus appends the current church even when it is already a favorite; in that case
                // its dates are simply cleared twice.
                userStore.favoriteChurches
                        .plus(currentChurch)
                        .forEach {
                            preferenceStore.clearMessageSyncDate(it)
                            preferenceStore.clearEventSyncDate(it)
                            preferenceStore.clearResourceSyncDate(it)
                        }
                // The sync is requested only after every date is cleared, so it starts with no
                // stored dates for these churches.
                requestChurchSync(userStore.accountManager)
            }

            // On failure nothing is cleared and no sync is requested; the error is only logged.
            override fun onFailure(uuid: UUID?, exception: Exception) {
                Timber.e(exception)
            }
        })
    }
}
