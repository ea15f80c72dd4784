/*
 * Immutable data for one local onboarding notification: text resource ids, optional emotion and
 * target Uri.
 */
package com.velralia.app.notification.local

import android.net.Uri

data class LocalOnboardingNotificationData(
    val id: String,
    val contentTitleStringRes: Int,
    val contextTextStringRes: Int,
    val largeIconEmotion: String?,
    val contentUri: Uri
)
