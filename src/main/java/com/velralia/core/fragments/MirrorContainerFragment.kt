/*
 * Routes back presses and window focus changes from this container to the child fragment currently
 * in the container id that subclasses supply. Both paths first run pending child transactions so
 * the lookup sees the latest child. On back, a child that consumes the press wins. Otherwise the
 * child back stack is popped, and the base class answers only when no child exists or nothing
 * could be popped.
 */
package com.velralia.core.fragments

import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentManager

abstract class MirrorContainerFragment : MirrorFragment(),
    WindowFocusChangedListener {

    @CallSuper
    override fun onBackPressed(): Boolean {
        childFragmentManager.executePendingTransactions()
        val childFragment = childFragmentManager.findFragmentById(childFragmentContainerId())

        if (childFragment != null) {
            return if (childFragment is OnBackPressedListener) {
                if (childFragment.onBackPressed()) {
                    return true
                } else {
                    return popBackStackOrDefaultIfNothing(childFragmentManager)
                }
            } else {
                popBackStackOrDefaultIfNothing(childFragmentManager)
            }
        }

        return super.onBackPressed()
    }

    /**
     * Pops one entry and reports true when any back stack entry exists; with zero entries it
     * returns the base result, which is false in MirrorFragment.
     */
    private fun popBackStackOrDefaultIfNothing(fm: FragmentManager): Boolean {
        if (fm.backStackEntryCount > 0) {
            fm.popBackStackImmediate()
            return true
        }
        return super.onBackPressed()
    }

    @CallSuper
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val activity = activity

        // Focus changes are dropped while the activity is detached or finishing.
        if (activity == null || activity.isFinishing) return

        childFragmentManager.executePendingTransactions()

        val fragment = childFragmentManager.findFragmentById(childFragmentContainerId())
            ?: return

        if (fragment !is WindowFocusChangedListener) return

        fragment.onWindowFocusChanged(hasFocus)
    }

    protected abstract fun childFragmentContainerId(): Int
}
