/*
 * Base dialog fragment that keeps the parent's request code across recreation. It also exposes a
 * second lifecycle owner whose state follows the fragment's callbacks from activity creation to
 * view destruction. Events moving the state up are sent after the matching super call, and events
 * moving it down are sent before it.
 */
package com.velralia.app.fragments.dialogs

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

abstract class MirrorDialogFragment : DialogFragment() {

    companion object {
        private const val STATE_PARENT_REQUEST_CODE = "com.velralia.app.MirrorDialogFragment.REQUEST_CODE"
    }

    /**
     * Set by the caller before showing; 0 unless set or restored from saved state.
     */
    var parentRequestCode: Int = 0

    /**
     * Its lifecycle reaches CREATED in onActivityCreated and DESTROYED in onDestroyView, so
     * observers registered on it stop with the dialog's view rather than with the whole fragment.
     */
    val dialogLifecycleOwner: LifecycleOwner = object : LifecycleOwner {
        override fun getLifecycle(): Lifecycle = dialogLifecycleRegistry
    }

    /**
     * Lazy, so the registry is built on first use and can take the owner declared above.
     */
    private val dialogLifecycleRegistry by lazy { LifecycleRegistry(dialogLifecycleOwner) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            parentRequestCode = savedInstanceState.getInt(STATE_PARENT_REQUEST_CODE)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialogLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onDestroyView() {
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
