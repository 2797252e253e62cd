/*
 * Receives the resource categories fetched for a dashboard button and decides what to show. If any
 * category came back, it shows the listener's overlay; if the map is empty, it shows a coming-soon
 * info dialog instead. Fetch errors are only logged at debug level.
 */
package com.evnovik.myparish.ui.activity

import com.evnovik.myparish.model.Resource
import com.evnovik.myparish.model.ResourceCategory
import com.evnovik.myparish.store.ResourceStore
import com.evnovik.myparish.ui.fragment.RequestInfoDialogFragment
import timber.log.Timber

class DashboardButtonOnClickCallback(private val activity: DashboardActivity,
                                     private val listener: DashboardActivity.DashboardButtonOnClickListener) : ResourceStore.OnGetResourceCategoriesListener {

    override fun onError(exception: Throwable) {
        Timber.d(exception, "Getting resources failed")
    }

    override fun onSuccess(resourceListMap: Map<ResourceCategory, List<Resource>>) {
        if (!resourceListMap.isEmpty()) {
            // The overlay is skipped if the activity is already finishing.
            if (!activity.isFinishing) {
                activity.showOverlay(DashboardActivity.DashboardButtonOnClickListener.getOverlayFragment(listener))
            }
        } else {
            RequestInfoDialogFragment().also {
                it.comingSoon = true
            }.show(activity.supportFragmentManager, RequestInfoDialogFragment::class.java.simpleName)
        }
    }
}
