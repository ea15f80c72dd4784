/*
 * Answers questions about other apps through PackageManager. isPackageInstalled is the shared
 * check, and it counts a package only when it is installed and enabled. The Telegram and WhatsApp
 * checks each accept either of two package variants. Version lookups return -1 when the package is
 * absent.
 */
package com.velralia.core.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.velralia.core.data.ShareTargetPackageName

object PackageUtils {
    fun isGboardInstalled(packageManager: PackageManager): Boolean {
        val gboardPackageName = "com.google.android.inputmethod.latin"
        return isPackageInstalled(gboardPackageName, packageManager)
    }

    fun isTelegramInstalled(packageManager: PackageManager): Boolean {
        return isPackageInstalled(ShareTargetPackageName.TELEGRAM.packageName, packageManager) || isPackageInstalled(
            ShareTargetPackageName.TELEGRAM_X.packageName,
            packageManager
        )
    }

    fun isPackageInstalled(
        packageName: String,
        packageManager: PackageManager
    ): Boolean {

        return try {
            // Flags 0 asks for the basic info only. A disabled app reads as not installed. From
            // Android 11, a package that isn't visible to this app also throws
            // NameNotFoundException and yields false.
            packageManager.getApplicationInfo(packageName, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun getApplicationVersionCode(
        packagename: String,
        packageManager: PackageManager
    ): Long {
        val versionCode: Long
        versionCode = try {
            val packageInfo = packageManager.getPackageInfo(packagename, 0)
            // On API 28 and up the long code is read directly, and below that the compat helper
            // supplies it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else PackageInfoCompat.getLongVersionCode(packageInfo)

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // -1 is returned straight from the function and serves as the result for a missing
            // package.
            return -1
        }
        return versionCode
    }

    fun isWhatsAppInstalled(context: Context): Boolean {
        // Returns false only when neither WhatsApp nor WhatsApp Business is installed and enabled;
        // either one is enough for true.
        if (isPackageInstalled(ShareTargetPackageName.WHATSAPP.packageName, context.packageManager)
                .not() && isPackageInstalled(
                ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName,
                context.packageManager
            ).not()
        ) {

            return false
        }

        return true
    }
}
