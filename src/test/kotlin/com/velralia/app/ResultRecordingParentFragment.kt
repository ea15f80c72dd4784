package com.velralia.app

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * Stands where a navigation fragment holds a screen: it records the result codes the screen hands
 * it under requestCode (under any request code when null).
 */
class ResultRecordingParentFragment(private val requestCode: Int? = null) : Fragment() {
    val resultCodes = mutableListOf<Int>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.fragment_container }

    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (this.requestCode == null || requestCode == this.requestCode) resultCodes += resultCode
    }
}
