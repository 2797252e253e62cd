/*
 * Error callback that only logs the given throwable at error level.
 */
package com.evnovik.myparish.ui.activity

import timber.log.Timber

val FavoriteChurchErrorHandler : (Throwable) -> Unit = {
    Timber.e(it)
}
