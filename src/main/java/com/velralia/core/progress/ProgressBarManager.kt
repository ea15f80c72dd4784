package com.velralia.core.progress

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Manager for handling multiple progress dialogs.
 * Only one progress dialog is shown at a time, but multiple triggers don't cause duplicates.
 */
class ProgressBarManager {
    private val progressDialogs = mutableSetOf<Long>()
    private val progressDialogIdGenerator = AtomicLong(0)
    private val isProgressBarVisibleMutableStateFlow = MutableStateFlow(false)

    /**
     * Flow that emits when a progress bar should be shown or hidden.
     */
    val isProgressBarVisibleStateFlow: StateFlow<Boolean> = isProgressBarVisibleMutableStateFlow

    /**
     * Check if any progress dialog is currently active.
     */
    val hasActiveProgressBars: Boolean
        get() = progressDialogs.isNotEmpty()

    /**
     * Show a progress bar.
     * If this is the first active progress dialog, the progress bar will be shown.
     * Otherwise, it just adds to the list of active progress dialogs.
     *
     * @return ID of the progress dialog that must be used to hide it.
     */
    @Synchronized
    fun show(): Long {
        // Ids start at 1 and never repeat, so each show owns exactly one set entry.
        val progressBarId = progressDialogIdGenerator.incrementAndGet()
        // Checked before the add so the flow turns true only on the first show; nested calls leave
        // it unchanged.
        if (progressDialogs.isEmpty()) {
            isProgressBarVisibleMutableStateFlow.value = true
        }
        progressDialogs.add(progressBarId)
        return progressBarId
    }

    /**
     * Hide a progress bar.
     * Remove the provided [progressDialogId] of the progress dialog that must be hidden.
     * If it's the last progress dialog, progress bar will be hidden.
     *
     * @param progressDialogId ID of the progress dialog. Value returned by [show] must be used.
     */
    @Synchronized
    fun hide(progressDialogId: Long) {
        // Unknown or already-hidden ids are ignored, so a repeated hide never removes another
        // caller's entry or hides the bar early.
        progressDialogs.remove(progressDialogId)
        if (progressDialogs.isEmpty()) {
            isProgressBarVisibleMutableStateFlow.value = false
        }
    }

    /**
     * Show progress bar while [block] executes and hide it after it finishes or throws.
     */
    fun <T> withProgressBar(block: () -> T): T {
        val progressBarId = show()
        try {
            return block()
        } finally {
            // Runs even when block throws, so its entry is always released.
            hide(progressBarId)
        }
    }
}
