/*
 * Opens this app's system settings screen on click, using the activity held by the owning
 * SnackbarEventHandler.
 */
package com.velralia.app.activities

import android.view.View
import com.velralia.core.IntentUtils

class SettingsClickListener(private val owner: SnackbarEventHandler) : View.OnClickListener {
    override fun onClick(v: View) {
        // Show system setting screen
        owner.activity.startActivity(IntentUtils.createShowApplicationSystemSettingsIntent(owner.activity))
    }
}
