/*
 * Dialog base that keeps parentRequestCode across recreation and exposes a separate LifecycleOwner
 * driven by the fragment's callbacks. The registry reaches CREATED in onActivityCreated, then
 * follows start, resume, pause and stop. It reaches DESTROYED in onDestroyView, not when the
 * fragment itself is destroyed. Upward events are sent after the super call and downward events
 * before it, so observers see teardown while the fragment is still in its earlier state.
 */
package com.velralia.core.fragments

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

abstract class MirrorDialogFragment : DialogFragment() {

    companion object {
        private const val STATE_PARENT_REQUEST_CODE = "com.velralia.app.MirrorDialogFragment.REQUEST_CODE"
    }

    var parentRequestCode: Int = 0

    /**
     * Lets observers bind to a lifecycle that ends with the view rather than with the whole
     * fragment.
     */
    val dialogLifecycleOwner = object : LifecycleOwner {
        override fun getLifecycle(): Lifecycle {
            return dialogLifecycleRegistry
        }
    }

    /**
     * Built on first access. By then dialogLifecycleOwner, declared above, is already initialized.
     */
    private val dialogLifecycleRegistry: LifecycleRegistry by lazy {
        @Suppress("LeakingThis")
        LifecycleRegistry(dialogLifecycleOwner)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            parentRequestCode = savedInstanceState.getInt(STATE_PARENT_REQUEST_CODE)
        }
    }

    @Deprecated("Deprecated by Android")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialogLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onDestroyView() {
        // Sent before super.onDestroyView, so observers react while the view still exists.
        dialogLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)

        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(STATE_PARENT_REQUEST_CODE, parentRequestCode)
    }

    override fun onStart() {
        super.onStart()

        dialogLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onStop() {
        dialogLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)

        super.onStop()
    }

    override fun onResume() {
        super.onResume()

        dialogLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        dialogLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)

        super.onPause()
    }
}
