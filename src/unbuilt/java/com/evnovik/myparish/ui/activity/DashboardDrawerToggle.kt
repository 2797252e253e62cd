/*
 * Drawer toggle for the dashboard toolbar, passing the open and close strings that the toggle uses
 * for its accessibility descriptions. Opening and closing both rebuild the options menu so its
 * items can match the drawer state. Opening also asks the activity to refresh the drawer's
 * contents.
 */
package com.evnovik.myparish.ui.activity

import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.evnovik.myparish.R

class DashboardDrawerToggle(private val activity: DashboardActivity,
                            drawerLayout: DrawerLayout,
                            toolbar: Toolbar) : ActionBarDrawerToggle(activity, drawerLayout, toolbar,
                                                                      R.string.drawerOpen,
                                                                      R.string.drawerClose) {

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        activity.invalidateOptionsMenu()
        DashboardActivity.refreshDrawerState(activity)
    }

    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        activity.invalidateOptionsMenu()
    }
}
