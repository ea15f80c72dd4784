/*
 * Gives the keyboard service two lifecycles: its own, driven by a ServiceLifecycleDispatcher from
 * onCreate and onDestroy, and one for the input view. Input view callbacks launch ON_RESUME,
 * ON_PAUSE and ON_STOP events on a main-thread coroutine scope. Each onCreateInputView replaces
 * the previous input view owner with a fresh one moved to ON_CREATE.
 */
package com.velralia.feature.keyboard

import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodSubtype
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ServiceLifecycleDispatcher
import com.android.inputmethod.latin.LatinIME
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class LifecycleLatinIME : LatinIME(), LifecycleOwner {

    private val dispatcher = ServiceLifecycleDispatcher(this)

    override val lifecycle: Lifecycle
        get() = dispatcher.lifecycle

    /**
     * Main.immediate runs a launched block at once when already on the main thread and posts it
     * otherwise; SupervisorJob keeps one failed block from cancelling the others.
     */
    private val inputViewLifecycleOwnerCoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private var inputViewLifecycleOwnerInternal: InputViewLifecycleOwner? = null

    /**
     * Throws until the first creation block from onCreateInputView has run, and again after
     * onDestroy clears the owner.
     */
    val inputViewLifecycleOwner: LifecycleOwner
        get() = inputViewLifecycleOwnerInternal
            ?: throw IllegalStateException("Can't access the InputView's LifecycleOwner before onCreateInputView().")

    override fun onCreate() {
        dispatcher.onServicePreSuperOnCreate()
        super.onCreate()
    }

    override fun onDestroy() {
        // The input view owner is torn down before the service lifecycle dispatches its own
        // destroy.
        destroyInputViewLifecycleOwner()
        dispatcher.onServicePreSuperOnDestroy()
        super.onDestroy()
    }

    private fun createInputViewLifecycleOwner() {
        inputViewLifecycleOwnerInternal = InputViewLifecycleOwner().apply {
            handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        }
    }

    private fun resumeInputViewLifecycleOwner() {
        inputViewLifecycleOwnerInternal?.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    private fun pauseInputViewLifecycleOwner() {
        inputViewLifecycleOwnerInternal?.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    private fun stopInputViewLifecycleOwner() {
        inputViewLifecycleOwnerInternal?.run {
            // ON_STOP is sent only from STARTED or RESUMED; an owner still at CREATED, because no
            // input view was started, is left as it is.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            }
        }
    }

    private fun destroyInputViewLifecycleOwner() {
        inputViewLifecycleOwnerInternal?.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Clearing the field makes the getter throw until a new owner is created.
        inputViewLifecycleOwnerInternal = null
    }

    override fun onCreateInputView(): View {
        val inputView = super.onCreateInputView()
        // The swap runs in the scope, so it is queued in order with the resume, pause and stop
        // blocks launched by later callbacks.
        inputViewLifecycleOwnerCoroutineScope.launch {
            destroyInputViewLifecycleOwner()
            createInputViewLifecycleOwner()
        }
        return inputView
    }

    override fun onCurrentInputMethodSubtypeChanged(subtype: InputMethodSubtype) {
        // A subtype change resumes the owner, the same as starting the input view.
        inputViewLifecycleOwnerCoroutineScope.launch {
            resumeInputViewLifecycleOwner()
        }
        super.onCurrentInputMethodSubtypeChanged(subtype)
    }

    override fun onStartInputView(editorInfo: EditorInfo?, restarting: Boolean) {
        inputViewLifecycleOwnerCoroutineScope.launch {
            resumeInputViewLifecycleOwner()
        }
        super.onStartInputView(editorInfo, restarting)
    }

    override fun onFinishInputView(finishingInput: Boolean) {
        inputViewLifecycleOwnerCoroutineScope.launch {
            pauseInputViewLifecycleOwner()
        }
        super.onFinishInputView(finishingInput)
    }

    override fun onFinishInput() {
        inputViewLifecycleOwnerCoroutineScope.launch {
            stopInputViewLifecycleOwner()
        }
        super.onFinishInput()
    }
}
