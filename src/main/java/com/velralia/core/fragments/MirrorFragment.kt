/*
 * Provides shared behaviour for fragments. A parent request code is kept across state restoration,
 * and the current screen is reported to analytics between resume and pause. It also offers helpers
 * for error and progress dialogs, status bar color and finding an ancestor of a given class. Back
 * handling declines the press by default, and subclasses override it to decide.
 */
package com.velralia.core.fragments

import android.os.Build
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.velralia.core.R
import com.velralia.core.analytics.CurrentScreenAnalytics
import com.velralia.core.fragments.dialogs.AlertDialogFragment
import com.velralia.core.fragments.dialogs.ProgressDialogFragment
import moxy.MvpAppCompatFragment
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.direct
import org.kodein.di.android.x.kodein

abstract class MirrorFragment : MvpAppCompatFragment(), OnBackPressedListener {

    companion object {
        private const val STATE_PARENT_REQUEST_CODE = "com.velralia.app.MirrorFragment.REQUEST_CODE"
    }

    /**
     * Saved in onSaveInstanceState and read back in onCreate; it stays 0 on a fresh start with no
     * saved state.
     */
    var parentRequestCode: Int = 0

    private val kodein by kodein()

    /**
     * Resolved from Kodein on first access, so the lookup happens only when onResume or onPause
     * first needs it, not at construction.
     */
    private val currentScreenAnalytics: CurrentScreenAnalytics by lazy {
        kodein.direct.dkodein
            .Instance(TT(object : TypeReference<CurrentScreenAnalytics>() {}), null)
    }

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

    override fun onResume() {
        super.onResume()

        // Container fragments leave screen reporting to their children
        if (this@MirrorFragment !is MirrorContainerFragment) {
            // Sets this fragment's fully qualified class name as the current screen; onPause
            // clears it by passing null.
            currentScreenAnalytics.setCurrentScreen(
                requireActivity(),
                javaClass.name
            )
        }
    }

    override fun onPause() {
        super.onPause()

        if (this@MirrorFragment !is MirrorContainerFragment) {
            currentScreenAnalytics.setCurrentScreen(
                requireActivity(),
                null
            )
        }
    }

    protected fun showErrorDialog(message: String): AlertDialogFragment {
        return AlertDialogFragment.createWithErrorMessage(message)
            .apply {
                show(this@MirrorFragment.requireFragmentManager(), AlertDialogFragment.TAG)
            }
    }

    /**
     * Window.statusBarColor exists only from Lollipop on, so on older versions this call does
     * nothing.
     */
    protected fun setStatusBarColor(@ColorRes id: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), id)
        }
    }

    /**
     * Both showing and dismissing go through the fragment manager this fragment belongs to, so a
     * dismiss finds the dialog that an earlier show added there.
     */
    fun showProgressDialogFragment(isLoading: Boolean) {
        val fm = requireFragmentManager()
        if (isLoading) {
            ProgressDialogFragment.Builder(fm)
                .setMessage(R.string.loading)
                .show()
        } else {
            ProgressDialogFragment.dismiss(fm)
        }
    }

    fun showLoading(isLoading: Boolean) {
        showProgressDialogFragment(isLoading)
    }

    /**
     * Walks up the parentFragment links and returns the first ancestor whose runtime class equals
     * fragmentType exactly, so subclasses don't match; returns null when the chain ends without a
     * match.
     */
    fun findParentFragment(fragmentType: Class<out Fragment>): Fragment? {
        var parent = parentFragment
        while (parent != null) {
            if (parent::class.java == fragmentType) {
                return parent
            }
            parent = parent.parentFragment
        }
        return null
    }

    /**
     * Declining by default means the container fragments fall back to this false when nothing else
     * handles the press.
     */
    override fun onBackPressed(): Boolean {
        return false
    }
}
