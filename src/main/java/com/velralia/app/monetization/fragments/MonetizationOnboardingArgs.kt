/*
 * Passes an optional paywall version through a Bundle, writing and reading it under one shared
 * key.
 */
package com.velralia.app.monetization.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion

data class MonetizationOnboardingArgs(
   val version: MonetizationOnboardingPaywallVersion? = null
) {
    companion object{
        private const val ARGUMENT_VERSION = "version"
        /**
         * A missing key gives a null version, because the nullable cast accepts null.
         */
        fun fromBundle(bundle: Bundle): MonetizationOnboardingArgs {
            return MonetizationOnboardingArgs(
                bundle.getSerializable(ARGUMENT_VERSION) as MonetizationOnboardingPaywallVersion?
            )
        }

    }
    /**
     * A null version is stored too, and fromBundle reads it back as null.
     */
    fun toBundle(): Bundle {
        return bundleOf(
            ARGUMENT_VERSION to version,
        )
    }
}
