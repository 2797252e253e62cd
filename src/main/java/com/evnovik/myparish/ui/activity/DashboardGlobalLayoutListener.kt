/*
 * Waits for the first layout pass of the dashboard view pager, then unregisters itself so it fires
 * only once and tells the optional listener the dashboard is ready.
 */
package com.evnovik.myparish.ui.activity

import android.view.ViewTreeObserver
import androidx.viewpager.widget.ViewPager
import com.evnovik.myparish.R
import com.evnovik.myparish.ui.view.ViewUtils

class DashboardGlobalLayoutListener(private val activity: DashboardActivity,
                                    private val listener: DashboardActivity.DashboardListener?) : ViewTreeObserver.OnGlobalLayoutListener {


    override fun onGlobalLayout() {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager_dashboardItems)
        ViewUtils.removeGlobalLayoutListener(pager, this)
        listener?.onDashboardReady()
    }
}
