/*
 * Base fragment that shows child screens in its own container and sends navigation through a
 * Cicerone that subclasses supply. The navigator is attached to the cicerone's holder on resume
 * and detached on pause. A back press goes first to the visible child if it implements
 * OnBackPressedListener. Otherwise the router exits while more than one back-stack entry remains,
 * and the superclass decides once only one is left.
 */
package com.velralia.core.fragments

import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import com.velralia.core.cicerone.MirrorAppNavigator

abstract class CiceroneContainerFragment<R: Router> : MirrorFragment() {

    protected abstract fun childFragmentContainerId(): Int

    protected abstract val cicerone: Cicerone<R>

    protected abstract val router: R

    /**
     * Built on first use, which is onResume, so requireActivity and childFragmentManager are valid
     * by then.
     */
    protected val navigator: MirrorAppNavigator by lazy {
        MirrorAppNavigator(
            requireActivity(),
            childFragmentManager,
            parentFragmentManager,
            childFragmentContainerId()
        )
    }

    override fun onBackPressed(): Boolean {
        return with(childFragmentManager) {
            // Runs queued child transactions first, so findFragmentById sees the fragment that is
            // really on top.
            executePendingTransactions()

            val fragment = findFragmentById(childFragmentContainerId())
            when {
                fragment == null -> {
                    super.onBackPressed()
                }
                fragment !is OnBackPressedListener -> {
                    popBackStackOrDefaultIfNothing(childFragmentManager)
                }
                // A child that consumes the press ends handling here. One that returns false falls
                // through to the same pop as a non-listener child.
                fragment.onBackPressed() -> {
                    true
                }
                else -> {
                    popBackStackOrDefaultIfNothing(childFragmentManager)
                }
            }
        }
    }

    private fun popBackStackOrDefaultIfNothing(fm: FragmentManager): Boolean {
        // With a count of 1, exiting would leave the container empty, so the superclass handles
        // the press instead. A count of 2 or more makes the router go back.
        return if (fm.backStackEntryCount > 1) {
            router.exit()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Setting the navigator on resume and removing it on pause keeps this navigator attached
        // only while the fragment is resumed.
        cicerone.getNavigatorHolder().setNavigator(navigator)
    }

    override fun onPause() {
        super.onPause()
        cicerone.getNavigatorHolder().removeNavigator()
    }
}
