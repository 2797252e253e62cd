/*
 * Every operation answers empty: query, insert and getType return null, update and delete report
 * zero changed rows, and onCreate returns false, so a caller reading this authority gets no cursor
 * and changes nothing.
 */
package com.evnovik.myparish.sync.rss

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * The provider the sync framework needs for the readings authority; no data passes through it.
 */
class RssFeedSyncProvider : ContentProvider() {
    override fun onCreate(): Boolean = false
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun getType(uri: Uri): String? = null
}
