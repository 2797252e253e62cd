/*
 * Confirmation-dialog listener that navigates the dashboard to the given church and URI only when
 * the positive button is pressed.
 */
package com.evnovik.myparish.ui.activity

import android.net.Uri
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.ui.fragment.ConfirmationDialogFragment

class NavigateOnConfirmListener(private val activity: DashboardActivity,
                                private val church: Church,
                                private val uri: Uri) : ConfirmationDialogFragment.OnButtonClicked {

    override fun onPositiveButtonClicked() {
        activity.navigateToChurch(church, uri)
    }

    override fun onNegativeClicked() {
        // do nothing
    }

    override fun onNeutralClicked() {
        // do nothing
    }
}
