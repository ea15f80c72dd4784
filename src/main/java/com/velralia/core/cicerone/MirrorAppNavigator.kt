/*
 * Extends Cicerone's AppNavigator, which navigates inside the child fragment manager. A back step
 * from that manager's last screen is sent to the parent manager.
 */
package com.velralia.core.cicerone

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.github.terrakok.cicerone.androidx.AppNavigator

class MirrorAppNavigator(
    activity: FragmentActivity,
    childFragmentManager: FragmentManager,
    private val parentFragmentManager: FragmentManager,
    containerId: Int
) : AppNavigator(activity, containerId, childFragmentManager) {

    override fun back() {
        // With exactly one entry left, the parent's back stack is popped. Otherwise the default
        // back handling runs.
        when (localStackCopy.size) {
            1 -> parentFragmentManager.popBackStack()
            else -> super.back()
        }
    }
}
