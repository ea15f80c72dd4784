/*
 * Shows a confirmation dialog for deleting the account and reports a confirmed choice back to the
 * parent fragment through onActivityResult, using the request code kept by MirrorDialogFragment.
 * The Mira instance comes from Kodein, and the two button colors are applied only once the dialog
 * is shown.
 */
package com.velralia.app.fragments.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import com.velralia.app.R
import com.velralia.mira.Mira
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class DeleteAccountDialogFragment : MirrorDialogFragment(), KodeinAware {

    companion object {
        val TAG: String = DeleteAccountDialogFragment::class.java.simpleName

        /**
         * Result code passed to the parent's onActivityResult when the user confirms; the parent
         * checks it together with parentRequestCode.
         */
        const val RESULT_CODE_DELETE_ACCOUNT = 1

        fun newInstance() = DeleteAccountDialogFragment()
    }

    override val kodein: Kodein by kodein()

    private val mira: Mira by instance()

    private val textNoColor by lazy {
        ResourcesCompat.getColor(resources, R.color.delete_account_dialog_button_negative_text_color, null)
    }

    private val textYesColor by lazy {
        ResourcesCompat.getColor(resources, R.color.delete_account_dialog_button_positive_text_color, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_account_dialog_title)
            .setMessage(R.string.delete_account_dialog_text)
            .setPositiveButton(R.string.delete_account_dialog_yes) { _, _ ->
                mira.logEventDeleteAccountButtonTapped()
                // Safe call: when the dialog has no parent fragment, nothing is delivered, though
                // the event above is still logged.
                parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DELETE_ACCOUNT, null)
            }
            .setNegativeButton(R.string.cancel) { _, _ -> dismiss() }
            .setCancelable(true)
            .create()

        // AlertDialog creates its buttons only when shown, so the colors are set here; this is
        // also the first read of the lazy colors, once resources are available.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(textNoColor)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(textYesColor)
        }

        return dialog
    }

}
