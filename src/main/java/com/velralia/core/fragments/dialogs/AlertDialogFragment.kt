/*
 * Shows a simple alert dialog with an optional title, a message and an OK button that dismisses
 * it. Callers build it through the companion factories, which store the title and message in the
 * fragment arguments, and onCreateDialog reads them back when the dialog is built.
 */
package com.velralia.core.fragments.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.velralia.core.R

class AlertDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"

        val TAG: String = AlertDialogFragment::class.java.simpleName

        /**
         * Keeping the values in arguments rather than fields lets the framework restore them when
         * it recreates the fragment.
         */
        fun create(title: String?, message: String?): AlertDialogFragment {
            return AlertDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                }
            }
        }

        fun createWithErrorMessage(message: String?): AlertDialogFragment {
            return create(title = null, message = message)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A null title is still stored under its key, and Bundle.getString with a default returns
        // that default for a null value, so createWithErrorMessage gets the error string as its
        // title.
        val title = requireArguments().getString(ARG_TITLE, resources.getString(R.string.error))
        val message: String? = requireArguments().getString(ARG_MESSAGE)

        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        builder.setMessage(message)
            .setTitle(title)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }

        return builder.create()
    }
}
