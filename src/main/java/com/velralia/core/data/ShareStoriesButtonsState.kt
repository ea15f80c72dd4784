/*
 * Holds one installed flag each for Instagram, Facebook and WhatsApp.
 */
package com.velralia.core.data

data class ShareStoriesButtonsState(
    val isInstagramInstalled: Boolean,
    val isFacebookInstalled: Boolean,
    val isWhatsAppInstalled: Boolean
)
