package com.velralia.core.data

import android.content.Context

/**
 * Tells which store installed the app, from the installer package name; anything but Huawei's
 * AppGallery counts as Google Play.
 */
class StoreRepository(private val context: Context) {

    fun getStore(): Store {
        @Suppress("DEPRECATION")
        val installer = runCatching { context.packageManager.getInstallerPackageName(context.packageName) }.getOrNull()
        return if (installer == HUAWEI_INSTALLER_PACKAGE_NAME) Store.HUAWEI else Store.GOOGLE
    }

    companion object {
        private const val HUAWEI_INSTALLER_PACKAGE_NAME = "com.huawei.appmarket"
    }
}
