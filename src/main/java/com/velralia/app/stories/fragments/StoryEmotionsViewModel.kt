/*
 * Exposes the stickers for one face and turns a sticker tap into an interactor call on a
 * background coroutine scope that the view model owns. Each tap shows a progress bar, reports
 * failures through the error dialog manager and hides the bar again in every case. Clearing the
 * view model cancels any tap still running.
 */
package com.velralia.app.stories.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.app.stories.StoriesInteractor
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.progress.ProgressBarManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.generic.factory

class StoryEmotionsViewModel(
    arguments: Arguments,
    private val interactor: StoriesInteractor,
    private val repositorySticker: StickerRepository,
    private val managerProgressBar: ProgressBarManager,
    private val managerErrorDialog: ErrorDialogManager
) : ViewModel() {

    data class Arguments(
        val face: Face
    )

    val faceWithStyle = arguments.face

    /**
     * SupervisorJob keeps a failed child from cancelling the whole scope, so later taps can still
     * launch.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * The getter asks the repository again on every read, using the same face each time.
     */
    val emotionStickersFlow: Flow<List<Sticker>>
        get() = repositorySticker.getHeadOnlyStickerFlow(faceWithStyle)

    override fun onCleared() {
        super.onCleared()

        // Cancels taps still in flight. Their CancellationException is swallowed below, and the
        // finally block still hides the progress bar.
        coroutineScope.cancel()
    }

    fun onStickerClick(sticker: Sticker) {
        coroutineScope.launch {
            val progressBarId = managerProgressBar.show()
            try {
                interactor.onStickerWithEmotionSelected(sticker)
            } catch (e: CancellationException) {
                // Ignore
            } catch (e: Throwable) {
                // Any other failure from the interactor is shown to the user and is not rethrown,
                // so the scope stays usable.
                managerErrorDialog.showErrorDialog(e)
            } finally {
                managerProgressBar.hide(progressBarId)
            }
        }
    }

    fun onBackClicked() {
        interactor.onBackClicked()
    }

    class Factory(
        kodein: Kodein,
        private val arguments: Arguments
    ) : ViewModelProvider.Factory {

        /**
         * Kodein resolves a factory that builds the view model from Arguments, so the arguments
         * given to this Factory reach the view model's constructor.
         */
        private val factory: (Arguments) -> StoryEmotionsViewModel by kodein.factory()

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory(arguments) as T
        }
    }
}
