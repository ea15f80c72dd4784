package com.velralia.core.fragments.dialogs

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference

/**
 * A blocking, non-cancelable progress dialog with a message. At most one is shown per
 * [FragmentManager]: it is found again by its tag to dismiss it.
 */
class ProgressDialogFragment : DialogFragment() {

    companion object {
        private const val TAG = "com.velralia.core.fragments.dialogs.ProgressDialogFragment"
        private const val ARGUMENT_MESSAGE = "message"

        /**
         * The last dialog shown: until its show transaction has run, the tag doesn't find it.
         */
        private var fragmentShown: WeakReference<ProgressDialogFragment>? = null

        /**
         * Does nothing when no progress dialog is shown.
         */
        @Suppress("DEPRECATION")
        fun dismiss(fragmentManager: FragmentManager) {
            (fragmentManager.findFragmentByTag(TAG) as? ProgressDialogFragment
                ?: fragmentShown?.get()?.takeIf { it.fragmentManager === fragmentManager })?.dismissAllowingStateLoss()
        }
    }

    class Builder(private val fragmentManager: FragmentManager) {

        @StringRes
        private var message: Int = 0

        fun setMessage(@StringRes message: Int): Builder {
            this.message = message
            return this
        }

        /**
         * A second show while one is already up keeps the first.
         */
        fun show() {
            if (fragmentManager.findFragmentByTag(TAG) != null) return

            val fragment = ProgressDialogFragment()
            fragment.arguments = Bundle().apply { putInt(ARGUMENT_MESSAGE, message) }
            fragment.isCancelable = false
            fragment.show(fragmentManager, TAG)
            fragmentShown = WeakReference(fragment)
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ProgressDialog(requireContext())
        val message = requireArguments().getInt(ARGUMENT_MESSAGE)
        if (message != 0) {
            dialog.setMessage(getString(message))
        }
        dialog.isIndeterminate = true
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}
