/*
 * Backs a story sticker picker: it holds the selected face, exposes emotion and pose sticker lists
 * that follow that face, and forwards picks and navigation to StoriesInteractor. The selected face
 * starts as null and is set first from getFaceMyself(), then by onFaceClicked. The face-dependent
 * flows skip that null start. Each new face also triggers an emoji sort fetch. Sticker adds run on
 * a private Default-dispatcher scope that is cancelled in onCleared, with a progress indicator
 * around the call and an error dialog on failure.
 */
package com.velralia.app.stories.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velralia.app.stories.StoriesInteractor
import com.velralia.app.stories.StoryStickerType
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.search.SearchStickerUseCase

import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

class SelectStoryStickerViewModel(
	private val interactorStories: StoriesInteractor,
	private val profileStorage: ProfileStorage,
	private val repositoryFace: FaceRepository,
	private val repositorySticker: StickerRepository,
	private val remoteDataFetcher: RemoteDataFetcher,
	private val managerProgressBar: ProgressBarManager,
	private val managerErrorDialog: ErrorDialogManager,
	private val useCaseSearchSticker: SearchStickerUseCase
) : ViewModel() {

	/**
	 * Null until the initial lookup finishes or a face is clicked; StateFlow drops an assignment
	 * equal to the current value, so re-selecting the same face emits nothing downstream.
	 */
	private val activeFaceMutableStateFlow = MutableStateFlow<Face?>(null)

	val activeFaceFlow: Flow<Face>
		get() = activeFaceMutableStateFlow.filterNotNull()

	val faceStyle: FaceStyle
		get() = profileStorage.faceStyle
	val faceStyleFlow: Flow<FaceStyle>
		get() = profileStorage.getFaceStyleFlow()

	val facesFlow: Flow<List<Face>>
		get() = repositoryFace.facesFlow


	/**
	 * These getters call the repository again on every access, so each collector gets a freshly
	 * built flow.
	 */
	val emotionStickersFlow: Flow<List<Sticker>>
		get() = repositorySticker.getHeadOnlyStickerFlow(activeFaceFlow)

	val poseStickersFlow: Flow<List<Sticker>>
		get() = repositorySticker.getStickersForSuggestionFlow(POSE_STICKERS_SUGGESTION, activeFaceFlow)

	/**
	 * The SupervisorJob keeps one failed launch from cancelling the other coroutines on this
	 * scope.
	 */
	private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

	init {
		// Fetch initial active face from repository
		coroutineScope.launch {
			activeFaceMutableStateFlow.value = repositoryFace.getFaceMyself()
		}

		// Fetch the emoji sort for every active face
		coroutineScope.launch {
			activeFaceFlow.collect { activeFace ->
				try {
					// Failures are swallowed so this collector keeps running and fetches again for
					// later faces.
					remoteDataFetcher.fetchEmojiSort(Locale.getDefault(), activeFace, null)
				} catch (t: Throwable) {
					// Errors are ignored
				}
			}
		}
	}

	override fun onCleared() {
		super.onCleared()

		coroutineScope.cancel()
	}

	fun onShowAllEmotionsClicked() {
		// Does nothing while no face has been loaded yet.
		val activeFace = activeFaceMutableStateFlow.value

		if (activeFace != null) {
			interactorStories.showAllEmotions(activeFace)
		}
	}

	fun onStartStickerSearch() {
		// The search runs on viewModelScope; the found sticker is then added through
		// onStickerClicked on the private scope.
		viewModelScope.launch {
			val sticker = useCaseSearchSticker.searchSticker()

			onStickerClicked(sticker, StoryStickerType.STICKER)
		}
	}

	fun onStickerClicked(sticker: Sticker, stickerType: StoryStickerType) {
		coroutineScope.launch {
			// The id from show is handed back to hide in finally, so the indicator is removed on
			// success, error or cancellation.
			val progressId = managerProgressBar.show()
			try {
				try {
					interactorStories.addSticker(sticker, stickerType)
				} catch (t: CancellationException) {
					// If cancelled -> ignore the error
				} catch (t: Throwable) {
					managerErrorDialog.showErrorDialog(t)
				}
			} finally {
				managerProgressBar.hide(progressId)
			}
		}
	}

	fun onFaceClicked(face: Face) {
		// A new value here drives emotionStickersFlow, poseStickersFlow and the emoji sort fetch.
		activeFaceMutableStateFlow.value = face
	}

	fun onBackClicked() {
		interactorStories.onBackClicked()
	}

	companion object {
		private const val POSE_STICKERS_SUGGESTION = "story_pose"
	}
}
