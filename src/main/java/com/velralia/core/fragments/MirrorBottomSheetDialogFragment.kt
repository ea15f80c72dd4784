/*
 * Bottom sheet dialog base that keeps parentRequestCode across recreation. It writes the value
 * into the saved instance state and reads it back in onCreate.
 */
package com.velralia.core.fragments

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class MirrorBottomSheetDialogFragment : BottomSheetDialogFragment() {

    companion object {
        private const val STATE_PARENT_REQUEST_CODE = "com.velralia.app.MirrorFragment.REQUEST_CODE"
    }

    /**
     * Zero unless assigned. On recreation, the restored value replaces anything assigned before
     * onCreate.
     */
    var parentRequestCode: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            parentRequestCode = savedInstanceState.getInt(STATE_PARENT_REQUEST_CODE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(STATE_PARENT_REQUEST_CODE, parentRequestCode)
    }
}
