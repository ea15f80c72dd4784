/*
 * Forwards back presses and window focus changes to the child fragment in the container id that
 * subclasses supply, where a NavHostFragment is expected. On back, that child is asked first. If
 * it declines or isn't a listener, the navigation controller navigates up, and the base class
 * answers only when that fails. Focus changes reach the child only while the activity is alive and
 * the child implements the listener.
 */
package com.velralia.core.fragments

import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

abstract class MirrorNavHostContainerFragment : MirrorFragment(),
    WindowFocusChangedListener {

    @get:IdRes
    protected abstract val childFragmentContainerId: Int

    /**
     * The cast throws on first access if the container is empty or holds another fragment type.
     */
    protected val navHost: NavHostFragment by lazy {
        childFragmentManager.findFragmentById(childFragmentContainerId) as NavHostFragment
    }

    protected val navController: NavController by lazy {
        navHost.navController
    }

    @CallSuper
    override fun onBackPressed(): Boolean {
        childFragmentManager.executePendingTransactions()
        val childFragment = childFragmentManager.findFragmentById(childFragmentContainerId)

        if (childFragment != null) {
            return if (childFragment is OnBackPressedListener) {
                if (childFragment.onBackPressed()) {
                    return true
                } else {
                    return navigateUpOrDefaultIfNothing()
                }
            } else {
                navigateUpOrDefaultIfNothing()
            }
        }

        // Even with no child found, it still tries to navigate up before deferring to the base
        // class.
        return navigateUpOrDefaultIfNothing()
    }

    private fun navigateUpOrDefaultIfNothing(): Boolean {
        if (navController.navigateUp()) {
            return true
        }
        return super.onBackPressed()
    }

    @CallSuper
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val activity = activity

        if (activity == null || activity.isFinishing) return

        childFragmentManager.executePendingTransactions()

        val fragment = childFragmentManager.findFragmentById(childFragmentContainerId)
            ?: return

        if (fragment !is WindowFocusChangedListener) return

        fragment.onWindowFocusChanged(hasFocus)
    }
}
