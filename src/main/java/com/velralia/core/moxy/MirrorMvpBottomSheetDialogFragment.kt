/*
 * Keeps parentRequestCode across fragment recreation: onSaveInstanceState writes it into the state
 * bundle, and onCreate reads it back only when a saved bundle exists, so a new instance starts at
 * 0.
 */
package com.velralia.core.moxy

import android.os.Bundle

import moxy.MvpBottomSheetDialogFragment

open class MirrorMvpBottomSheetDialogFragment : MvpBottomSheetDialogFragment() {

    var parentRequestCode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // Bundle.getInt returns 0 when the key is absent.
            parentRequestCode = it.getInt(STATE_PARENT_REQUEST_CODE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_PARENT_REQUEST_CODE, parentRequestCode)
    }

    companion object {
        private const val STATE_PARENT_REQUEST_CODE = "com.velralia.app.MirrorFragment.REQUEST_CODE"
    }
}
