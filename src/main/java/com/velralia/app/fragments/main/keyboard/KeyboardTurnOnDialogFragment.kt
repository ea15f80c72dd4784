/*
 * A dialog that asks the user to turn on the keyboard and sends them to the system input-method
 * settings. A tap on the switch goes to the view model, which emits an event. The loop set up in
 * onCreate reacts to that event by dismissing the dialog and opening settings. The OK button opens
 * settings directly, without the view model. Opening settings logs through mira first and shows an
 * error dialog if no activity handles the intent.
 */
package com.velralia.app.fragments.main.keyboard

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProviders

import com.velralia.app.R
import com.velralia.app.fragments.dialogs.MirrorDialogFragment
import com.velralia.core.coroutines.forEach
import com.velralia.core.fragments.dialogs.AlertDialogFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.Mira

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class KeyboardTurnOnDialogFragment : MirrorDialogFragment(), KodeinAware {

    companion object {

        val TAG: String = KeyboardTurnOnDialogFragment::class.java.simpleName

        fun newInstance(): KeyboardTurnOnDialogFragment {
            return KeyboardTurnOnDialogFragment()
        }
    }

    override val kodein: Kodein by kodein()

    private val mira: Mira by instance()

    /**
     * Created through the Kodein factory and scoped to this fragment, so the same view model and
     * its channel are reused while the fragment lives.
     */
    private val viewModel: KeyboardTurnOnDialogViewModel by lazy {
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein))
            .get(KeyboardTurnOnDialogViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only TurnOnKeyboardEvent is acted on; any other Event type is ignored.
        viewModel.eventReceiveChannel.forEach(dialogLifecycleOwner) { event ->
            if (event is KeyboardTurnOnDialogViewModel.TurnOnKeyboardEvent) {
                // Dismissing first means the dialog is not left showing when the settings screen
                // opens.
                dismiss()
                openKeyboardSettings()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A null parent is used because the AlertDialog supplies the container through setView
        // below.
        val view = LayoutInflater.from(context).inflate(R.layout.view_keyboard_turnon_dialog, null)

        val switch = view.findViewById<SwitchCompat>(R.id.view_keyboard_turnon_dialog_switch)
        switch.setOnClickListener {
            viewModel.onTurnOnKeyboardClicked()
        }

        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.view_keyboard_turnon_dialog_title)
            .setCancelable(true)
            .setPositiveButton(R.string.ok) { _, _ -> openKeyboardSettings() }
            .setView(view)
            .create()
    }

    private fun openKeyboardSettings() {
        mira.logEventOnboardingKeyboardSystemSettingsOpened()

        val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
            .apply {
                // Plain assignment replaces any existing flags, so the two addFlags calls must
                // come after it.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            }

        // startActivity throws ActivityNotFoundException when no activity handles
        // ACTION_INPUT_METHOD_SETTINGS; the user then sees an error dialog instead of a crash.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AlertDialogFragment
                .createWithErrorMessage(getString(R.string.error_message_could_not_find_keyboard_settings))
                .show(requireFragmentManager(), AlertDialogFragment.TAG)
        }
    }

}
