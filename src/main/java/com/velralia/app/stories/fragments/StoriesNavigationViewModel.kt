/*
 * Runs the stories screen's background setup and background selection as coroutines on the default
 * dispatcher, each wrapped in a progress bar and an error dialog. Both show the progress bar first
 * and hide it in finally with the token show returned, so it is hidden on success, failure or
 * cancellation. Cancellation is swallowed, while any other throwable goes to the error dialog.
 * Clearing the model cancels pending work and resets the shared stories context.
 */
package com.velralia.app.stories.fragments

import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.velralia.app.stories.StoriesContextFinder
import com.velralia.app.stories.StoriesInteractor
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.RemoteBackground
import com.velralia.core.progress.ProgressBarManager
import com.velralia.feature.backgroundselector.BackgroundImageSource

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.kodein.di.Kodein
import org.kodein.di.generic.factory

class StoriesNavigationViewModel(
    private val arguments: Arguments,
    private val interactor: StoriesInteractor,
    private val managerProgressBar: ProgressBarManager,
    private val managerErrorDialog: ErrorDialogManager
) : ViewModel() {

    data class Arguments(
        val storyBackground: RemoteBackground?
    )

    /**
     * SupervisorJob keeps one failed launch from cancelling the others; onCleared cancels this
     * scope itself, since unlike viewModelScope it is not tied to the model.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun init() {
        coroutineScope.launch {
            val show = managerProgressBar.show()
            try {
                interactor.init(arguments.storyBackground)
            } catch (e: CancellationException) {
                // Do nothing.
            } catch (e: Throwable) {
                managerErrorDialog.showErrorDialog(e)
            } finally {
                managerProgressBar.hide(show)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling here turns a running init into a CancellationException, which init catches
        // silently while its finally still hides the progress bar.
        coroutineScope.cancel()
        StoriesContextFinder.resetContext()
    }

    fun onBackgroundSelected(uri: Uri, type: BackgroundImageSource) {
        viewModelScope.launch(Dispatchers.Default) {
            val show = managerProgressBar.show()
            try {
                interactor.selectBackground(uri, type)
            } catch (e: CancellationException) {
                // Do nothing.
            } catch (e: Throwable) {
                managerErrorDialog.showErrorDialog(e)
            } finally {
                managerProgressBar.hide(show)
            }
        }
    }

    fun requestPurchase() {
        interactor.requestPurchase()
    }


    class Factory(kodein: Kodein, private val arguments: Arguments) : ViewModelProvider.Factory {
        /**
         * Kodein builds each model from the Arguments given to this factory; create returns it
         * cast to T unchecked, whatever modelClass asks for.
         */
        private val factory: (Arguments) -> StoriesNavigationViewModel by kodein.factory()

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory(arguments) as T
        }
    }
}
