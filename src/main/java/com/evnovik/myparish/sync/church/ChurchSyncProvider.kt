package com.evnovik.myparish.sync.church

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * Define a mock content provider for the sync adapter.
 */
class ChurchSyncProvider : ContentProvider() {
    // ContentProvider abstract methods. Only what's needed for the stub implementation
    // are overridden.
    override fun onCreate(): Boolean = false
    /**
     * The sync framework needs a provider for the authority. These overrides return null or 0
     * rows, so no data passes through it.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun getType(uri: Uri): String? = null
}
