/*
 * Holds the main navigation fragment's arguments, built from a Bundle by fromBundle.
 */
package com.velralia.app.fragments.main

import android.net.Uri
import android.os.Bundle

data class MainNavigationFragmentArgs(
    val allowDisplayKeyboardOnboarding: Boolean,
    val deeplink: Uri?
) {

    companion object {
        /**
         * Missing keys read as false and a null deeplink.
         */
        fun fromBundle(bundle: Bundle): MainNavigationFragmentArgs {
            return MainNavigationFragmentArgs(
                bundle.getBoolean("allow_display_keyboard_onboarding"),
                bundle.getParcelable("deeplink")
            )
        }
    }

}
