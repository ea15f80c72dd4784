/*
 * Opens the store page for one product colour by parsing its store URL and launching an
 * external-browser intent from the application context.
 */
package com.velralia.app.feature.zazzle

import android.net.Uri
import com.velralia.core.ApplicationContext
import com.velralia.core.IntentUtils

class OpenZazzleStoreUseCase(
    private val context: ApplicationContext
) {

    fun openStore(color: ZazzleProduct.Color) {
        val uri = Uri.parse(color.storeUrl)
        val intent = IntentUtils.createOpenUriInExternalBrowserIntent(uri)
        context.startActivity(intent)
    }
}
