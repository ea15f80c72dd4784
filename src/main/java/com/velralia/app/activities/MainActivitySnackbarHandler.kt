/*
 * Turns snackbar manager events into snackbars: a permission event shows its message for a long
 * duration over the fragment container, with a settings action button.
 */
package com.velralia.app.activities

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.velralia.app.R
import com.velralia.app.SnackbarManager.Event
import com.velralia.app.SnackbarManager.ShowAllowPermissionSnackbarEvent

class SnackbarEventHandler(
    val activity: MainActivity
) : (Event) -> Unit  {

    override fun invoke(event: Event) {
        // Any other event type matches no branch and shows nothing.
        when (event) {
            is ShowAllowPermissionSnackbarEvent -> {
                Snackbar.make(
                    activity.findViewById<View>(R.id.fragment_container),
                    event.message,
                    Snackbar.LENGTH_LONG
                ).setAction(R.string.settings, SettingsClickListener(this)).show()
            }
        }
    }
}
