package com.wellaza.pinch.core.api

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.wellaza.pinch.core.config.ConfigManager
import com.wellaza.pinch.core.config.WorkCoordinator

/**
 * Attaches the SDK to the application as the app process starts (the manifest names it): the
 * context, the API key from the meta-data, the SDK's bootstrap and its workers. It serves no data.
 */
class PinchInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        PinchSdk.attachContext(context!!.applicationContext)
        ConfigManager.get().loadApiKey()
        PinchSdk.bootstrap()
        // brings back the workers that were enqueued when the last process ended
        WorkCoordinator.get()
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}
