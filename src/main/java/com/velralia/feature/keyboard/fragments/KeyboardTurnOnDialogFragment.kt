/*
 * Shows a dialog that asks the user to turn on the keyboard and sends them to the system
 * input-method settings. A tap on the switch is passed to the view model. A TurnOnKeyboardEvent
 * read from the view model's channel while the dialog is resumed dismisses the dialog and opens
 * settings. The positive button opens settings directly. Both routes share openKeyboardSettings,
 * which logs through Mira before launching.
 */
package com.velralia.feature.keyboard.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import com.velralia.core.ErrorDialogManager
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorDialogFragment
import com.velralia.feature.keyboard.R
import com.velralia.mira.Mira
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class KeyboardTurnOnDialogFragment : MirrorDialogFragment(), KodeinAware {
    override val kodein by closestKodein()

    private val mira: Mira by instance()
    private val managerErrorDialog: ErrorDialogManager by instance()

    private val viewModel: KeyboardTurnOnDialogViewModel by viewModels { KodeinViewModelFactory(kodein) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // open settings and dismiss dialog on turn on keyboard request
        collectWhenResumed(viewModel.eventReceiveChannel, dialogLifecycleOwner) { event ->
            when (event) {
                is KeyboardTurnOnDialogViewModel.TurnOnKeyboardEvent -> {
                    // Dismissing before the launch keeps this dialog from staying open under the
                    // settings screen.
                    dismiss()
                    openKeyboardSettings()
                }
            }
        }
    }

    /**
     * Inflating with a null parent drops the root's layout params, which is acceptable here
     * because setView attaches the view to the dialog.
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // custom view
        val contentView = LayoutInflater
            .from(context)
            .inflate(R.layout.view_keyboard_turnon_dialog, null)

        // switch listener
        val switch = contentView.findViewById<SwitchCompat>(R.id.view_keyboard_turnon_dialog_switch)
        // This is a click listener, so every tap reaches the view model whether the switch ends up
        // on or off.
        switch.setOnClickListener { viewModel.onTurnOnKeyboardClicked() }

        val dialog =
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.view_keyboard_turnon_dialog_title)
                .setCancelable(true)
                .setPositiveButton(R.string.ok) { dialogInterface, i -> openKeyboardSettings() }
                .setView(contentView)
                .create()

        return dialog
    }

    private fun openKeyboardSettings() {
        // Logging comes first, so the event is recorded even when the launch fails.
        mira.logEventOnboardingKeyboardSystemSettingsOpened()

        val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
        // Plain assignment replaces any existing flags. The added flags keep settings out of the
        // back stack and out of recents.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Devices without an input-method settings screen get an error dialog instead of a
            // crash.
            managerErrorDialog.showErrorDialog(getString(R.string.error_message_could_not_find_keyboard_settings))
        }
    }

    companion object {
        val TAG = KeyboardTurnOnDialogFragment::class.java.simpleName

        fun newInstance() = KeyboardTurnOnDialogFragment()
    }
}
