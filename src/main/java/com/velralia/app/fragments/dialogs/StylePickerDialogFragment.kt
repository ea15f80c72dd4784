/*
 * A bottom sheet dialog whose own code only inflates the style picker layout, unattached, for the
 * dialog to host. Any further behaviour would come from its MirrorMvpBottomSheetDialogFragment
 * base, and newInstance passes no arguments.
 */
package com.velralia.app.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velralia.app.R
import com.velralia.core.moxy.MirrorMvpBottomSheetDialogFragment

class StylePickerDialogFragment : MirrorMvpBottomSheetDialogFragment() {

    companion object {
        val TAG = StylePickerDialogFragment::class.java.simpleName

        fun newInstance(): StylePickerDialogFragment {
            return StylePickerDialogFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_style_picker, container, false)
    }

}
