package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModel
import com.velralia.core.progress.ProgressBarManager
import kotlinx.coroutines.flow.StateFlow

class ProgressBarViewModel(
    progressBarManager: ProgressBarManager
): ViewModel() {

    /**
     * Read once at construction, so this view model always exposes that flow.
     */
    val isProgressBarVisibleStateFlow: StateFlow<Boolean> = progressBarManager.isProgressBarVisibleStateFlow
}
