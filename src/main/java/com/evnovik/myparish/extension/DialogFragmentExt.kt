/*
 * Shows a dialog fragment through the activity's support fragment manager, tagged with the
 * dialog's class simple name or a given tag.
 */
@file:JvmName("DialogFragmentExt")

package com.evnovik.myparish.extension

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

fun DialogFragment.showFragment(activity: FragmentActivity) {
    show(activity.supportFragmentManager, this::class.java.simpleName)
}

fun DialogFragment.showFragmentWithTag(activity: FragmentActivity, tag: String) {
    show(activity.supportFragmentManager, tag)
}
