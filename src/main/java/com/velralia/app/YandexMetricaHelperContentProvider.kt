/*
 * Registers as a ContentProvider purely for a startup side effect: Android creates providers while
 * starting the process that hosts them, so onCreate sets MirrorApplication.IS_MAIN_PROCESS there.
 * Every data method and getType throws IllegalStateException, so no data is exposed.
 */
package com.velralia.app

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class YandexMetricaHelperContentProvider : ContentProvider() {


    override fun onCreate(): Boolean {
        // Provider creation runs before Application.onCreate in the hosting process, so startup
        // code there already sees the flag set.
        MirrorApplication.IS_MAIN_PROCESS = true
        // Returning true reports a successful load; returning false would mark the provider as
        // failed.
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw IllegalStateException("Method is not supported.")
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        throw IllegalStateException("Method is not supported.")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        throw IllegalStateException("Method is not supported.")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw IllegalStateException("Method is not supported.")
    }

    override fun getType(uri: Uri): String? {
        throw IllegalStateException("Method is not supported.")
    }
}
