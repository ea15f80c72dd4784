/*
 * Shows a logout confirmation over a translucent backdrop and reports the choice to its parent
 * fragment. It does this by calling the parent's onActivityResult with parentRequestCode and no
 * data. The OK button sends RESULT_CODE_OK. The cancel button, a backdrop tap and a back press
 * each send RESULT_CODE_CANCEL.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velralia.app.R
import com.velralia.core.fragments.MirrorFragment

class LogoutConfirmationFragment : MirrorFragment() {
    companion object {
        /**
         * The two codes differ so the parent can tell the outcomes apart in onActivityResult.
         */
        @JvmStatic
        val RESULT_CODE_OK: Int = 1
        @JvmStatic
        val RESULT_CODE_CANCEL: Int = 2

        @JvmStatic
        fun newInstance(): LogoutConfirmationFragment {
            return LogoutConfirmationFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_logout_confirmation, container, false)

        view.findViewById<View>(R.id.fragment_logout_confirmation_translucent_bg).setOnClickListener {
            logoutCancel()
        }

        view.findViewById<View>(R.id.fragment_logout_confirmation_button_ok).setOnClickListener {
            logoutOk()
        }

        view.findViewById<View>(R.id.fragment_logout_confirmation_button_cancel).setOnClickListener {
            logoutCancel()
        }

        return view
    }

    /**
     * A back press is reported as a cancel, the same as a backdrop tap, and true is returned.
     */
    override fun onBackPressed(): Boolean {
        logoutCancel()

        return true
    }

    private fun logoutOk() {
        // If parentFragment is null, nothing is reported and the choice is lost.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_OK, null)
    }

    private fun logoutCancel() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CANCEL, null)
    }
}
