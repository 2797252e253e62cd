/*
 * Retrofit callback for a fallback church lookup. Success shows the church on the dashboard.
 * Failure logs and reports the error, then opens the find-my-parish screen with the original
 * intent's data URI.
 */
package com.evnovik.myparish.ui.activity

import android.content.Intent
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.util.Utils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class FindParishFallbackCallback(private val activity: DashboardActivity) : Callback<Church> {
    override fun success(church: Church, response: Response) {
        activity.showChurch(church)
    }

    override fun failure(error: RetrofitError) {
        Timber.e(Utils.errorToString(error))
        DashboardActivity.showFindParishError(activity, error)
        activity.startActivity(Intent(activity, FindMyParishActivity::class.java).also {
            it.data = activity.intent.data
        })
        // Finishing takes the dashboard off the back stack, so back does not return to it.
        activity.finish()
    }
}
