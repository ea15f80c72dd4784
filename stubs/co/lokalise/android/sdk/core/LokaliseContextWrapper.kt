// Stand-in for the Lokalise context wrapper (co.lokalise.android.sdk.core, not served by Maven
// Central): an activity's base context whose resources use the locale set through Lokalise.
package co.lokalise.android.sdk.core

import android.content.Context
import android.content.ContextWrapper
import com.lokalise.sdk.Lokalise

class LokaliseContextWrapper private constructor(base: Context) : ContextWrapper(base) {
    companion object {
        @JvmStatic
        fun wrap(base: Context): Context = LokaliseContextWrapper(Lokalise.wrapContext(base))
    }
}
