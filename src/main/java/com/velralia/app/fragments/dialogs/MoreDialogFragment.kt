/*
 * Bottom sheet that inflates a menu layout and forwards taps on its delete row to a callback set
 * by the caller.
 */
package com.velralia.app.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velralia.app.R

class MoreDialogFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance() = MoreDialogFragment()
    }

    /**
     * Held only in this instance; a tap before a listener is set, or after the fragment is
     * recreated, does nothing.
     */
    private var listenerDeleteItemClick: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_more_dialog, container, false)

        view.findViewById<View>(R.id.fragment_more_dialog_delete_layout).setOnClickListener {
            listenerDeleteItemClick?.invoke()
        }

        return view
    }

    fun setOnDeleteItemClickListener(listener: () -> Unit) {
        listenerDeleteItemClick = listener
    }
}
