/*
 * Looks up this app's string and plural resources, either by resource id or by resource name.
 */
package com.velralia.core.data.repository

import android.content.Context
import android.content.res.Resources

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

class StringRepository(context: Context) {
    private val packageName: String = context.packageName
    private val resources: Resources = context.resources

    /**
     * The name is resolved with getIdentifier at runtime. An unknown name gives id 0, which makes
     * getString throw; that exception, or any other, is caught and returns null.
     */
    fun getString(stringName: String): String? {
        return try {
            resources.getString(resources.getIdentifier(stringName, "string", packageName))
        } catch (e: Throwable) {
            null
        }
    }

    fun getString(@StringRes id: Int): String {
        return resources.getString(id)
    }

    fun getQuantityString(@PluralsRes id: Int, quantity: Int): String {
        return resources.getQuantityString(id, quantity)
    }

    /**
     * The quantity only selects the plural form. It appears in the text only if it is also passed
     * among formatArgs.
     */
    fun getQuantityString(@PluralsRes id: Int, quantity: Int, vararg formatArgs: Any?): String {
        return resources.getQuantityString(id, quantity, *formatArgs)
    }
}
