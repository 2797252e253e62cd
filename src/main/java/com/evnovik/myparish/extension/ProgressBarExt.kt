/*
 * Tints a progress bar's indeterminate drawable one color, keeping its shape through SRC_IN.
 */
@file:JvmName("ProgressBarExt")

package com.evnovik.myparish.extension

import android.graphics.PorterDuff
import android.widget.ProgressBar

fun ProgressBar.setIndeterminateColor(color: Int) {
    indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
}
