// Stand-in for the older Lokalise SDK entry point (co.lokalise.android.sdk, not served by Maven
// Central): the same locale switching as com.lokalise.sdk.Lokalise, whose state it shares.
package co.lokalise.android.sdk

import com.lokalise.sdk.Lokalise

object LokaliseSDK {
    fun setLocale(language: String, country: String) {
        Lokalise.setLocale(language, country)
    }
}
