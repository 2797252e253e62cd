/*
 * No-op callback for a list of churches; every result is ignored.
 */
package com.evnovik.myparish.ui.activity

import com.evnovik.myparish.model.Church

internal val FavoriteChurchesHandler : (List<Church>) -> Unit = {}
