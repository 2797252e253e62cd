/*
 * Handles the result of re-fetching the displayed church. On success it compares the old and new
 * dashboard modules, first by count and then by name in order, and redraws the dashboard with the
 * new church on the first difference. On a 404 it shows a dialog whose positive button loads the
 * default church. For a non-default account it also stores that church on the server as the user's
 * current church, then applies it.
 */
package com.evnovik.myparish.ui.activity

import com.evnovik.myparish.R
import com.evnovik.myparish.authentication.AccountUtils
import com.evnovik.myparish.extension.DialogFragmentExt
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.model.CurrentChurch
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.ui.fragment.ConfirmationDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.Single
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class ChurchRefreshCallback(private val church: Church, private val activity: DashboardActivity) : Callback<Church> {
    /**
     * If the dashboard modules changed, show the updated church
     */
    override fun success(newChurch: Church, response: Response) {
        // zip stops at the shorter list, so added or removed trailing modules are caught by the size check.
        // For example, old [A, B, C] and new [A, B] differ in size and show the update.
        if (church.getDashboardModules().size != newChurch.getDashboardModules().size) {
            // The ready listener is empty, so nothing further runs once the updated dashboard is
            // laid out.
            DashboardActivity.showChurchUpdate(activity, newChurch, object : DashboardActivity.DashboardListener {
                override fun onDashboardReady() {

                }
            })
            // Returning here keeps the name loop below from showing the update a second time.
            return
        }
        for ((first, second) in church.getDashboardModules().zip(newChurch.getDashboardModules())) {
            if (first.name != second.name) {
                DashboardActivity.showChurchUpdate(activity, newChurch, object : DashboardActivity.DashboardListener {
                    override fun onDashboardReady() {

                    }
                })
                // Stop at the first mismatch so the update is shown at most once; old [A, B, C]
                // and new [A, X, Y] stop at index 1.
                break
            }
        }
    }

    /**
     * If the selected church is now gone, ask user to refresh
     */
    override fun failure(error: RetrofitError) {
        // Only a 404 prompts the user; a failure with no response, such as a network error, or any
        // other status is ignored.
        if (error.response != null && error.response.status == 404) {
            val f = ConfirmationDialogFragment()
            f.title = activity.getString(R.string.dialog_outdated_church_title)
            f.message = activity.getString(R.string.dialog_outdated_church_message)
            f.positiveButtonText = activity.getString(R.string.refresh)
            f.listener = object : ConfirmationDialogFragment.OnButtonClicked {
                override fun onPositiveButtonClicked() {
                    val fetchNewChurch = ChurchStore.instance.defaultChurch
                    // For a non-default account the fetched default church is also set as the
                    // user's current church on the server before it is applied.
                    val updateUserChurch = if (AccountUtils.hasNonDefaultAccount(activity.accountManager)) {
                        ChurchStore.instance.defaultChurch
                                .flatMap(this::fetchUserChurchPair)
                                .flatMap(this::updateCurrentChurch)
                    } else {
                        fetchNewChurch
                    }
                    // Results are observed on the main thread because onSuccess writes preferences
                    // and redraws the dashboard.
                    updateUserChurch
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeBy(
                                    onError = { Timber.e(it) },
                                    onSuccess = { church ->
                                        activity.preferenceStore.isCurrentChurchSubmitted = AccountUtils.hasNonDefaultAccount(activity.accountManager)
                                        DashboardActivity.applyChurch(activity, church, null)
                                    }
                            ).also {
                                // The subscription is handed to the activity's disposable
                                // collection rather than kept here.
                                DashboardActivity.getDisposables(activity).add(it)
                            }
                }

                override fun onNegativeClicked() {

                }

                override fun onNeutralClicked() {

                }

                // Looks up the signed-in user id and pairs it with the church, with the id first.
                private fun fetchUserChurchPair(c: Church): Single<Pair<Int, Church>> {
                    return AccountUtils.getUserIdSingle(activity.accountManager).map {
                        pairUserWithChurch(c, it)
                    }
                }

                private fun pairUserWithChurch(c: Church, userId: Int): Pair<Int, Church> {
                    return Pair(userId, c)
                }

                private fun updateCurrentChurch(pair: Pair<Int, Church>): Single<Church> {
                    val church = pair.second
                    val deviceId = activity.preferenceStore.deviceId
                    // Sends the church id together with the user and device ids; the server's
                    // response is mapped back to the church that was sent.
                    return activity.userStore.setCurrentChurch2(pair.first, deviceId, CurrentChurch.Request(church.id)).map {
                        unwrapChurch(church, it)
                    }
                }

                // The response body is ignored; this only passes the church on to the next step.
                private fun unwrapChurch(church: Church, it: CurrentChurch.Response): Church {
                    return church
                }
            }
            DialogFragmentExt.showFragment(f, activity)
        }
    }
}
