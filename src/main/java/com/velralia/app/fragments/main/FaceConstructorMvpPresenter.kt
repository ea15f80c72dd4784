/*
 * Presenter for the face constructor screen. It loads either every stored face or the one passed
 * in the arguments, then fetches the constructor tabs for a face, from the storage cache or from
 * the mirror service. Choosing a template or color saves it in faceConstructorStorage and then
 * starts a coroutine that applies the saved parts on the server. That coroutine may download an
 * action-units image, saves the face and shows the new bitmap. Rx work is held in two disposables
 * and coroutine work in one supervisor scope; onDestroy releases both.
 */
package com.velralia.app.fragments.main

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.google.firebase.perf.FirebasePerformance
import com.velralia.core.FaceConstructorStorage
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.Face
import com.velralia.core.data.FaceData
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.Template
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.extension.enqueue
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceUpdateType
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import timber.log.Timber

@InjectViewState
class FaceConstructorMvpPresenter(
        context: Context,
        arguments: Bundle
) : MvpPresenter<FaceConstructorMvpView>(), KodeinAware {

    /**
     * The six sticker ids are only gathered into stickerIdList; the two integers are values for
     * the last argument of applyParts.
     */
    companion object {
        private const val LOVE_MOM_HUG_BIG_LETTERS_STICKER_ID = "284740977"
        private const val HEART_EYES_KENGA_STICKER_ID = "533336698"
        private const val HOW_ARE_YOU_WAVING_STICKER_ID = "442911893"
        private const val GUESS_WHO_ORANGE_BUBBLE_STICKER_ID = "627976260"
        private const val GOOD_DAY_SUN_STICKER_ID = "681028076"
        private const val MISS_YOU_PURPLE_RAIN_STICKER_ID = "189972204"

        private const val APPLY_PARTS_PREVIEW = 1
        private const val APPLY_PARTS_NOT_PREVIEW = 0

    }

    /**
     * Every property below that uses "by instance()" or "by factory()" is resolved through this
     * Kodein container.
     */
    override val kodein by kodein(context)

    internal val mira: Mira by instance()
    internal val repositoryFace: FaceRepository by instance()
    val faceConstructorStorage: FaceConstructorStorage by instance()
    private val profileStorage: ProfileStorage by instance()
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()
    private val stickerImageUrlBuilderFactory: (Sticker) -> StickerImageUrlBuilder by factory()
    internal val repositorySticker: StickerRepository by instance()
    private val repositoryUserAgent: UserAgentRepository by instance()

    /**
     * Built once when the presenter is created, which reads repositoryUserAgent at that moment; it
     * is used only for the action-units image download.
     */
    private val httpClient = StickerImageDownloadService.createHttpClient(repositoryUserAgent)

    private val firebasePerformance: FirebasePerformance by instance()

    private val mirrorNetworkService: MirrorNetworkService by instance()

    /**
     * Only the application context is kept, and it is used to read the display density for
     * getAllParts.
     */
    private val context: Context = context.applicationContext

    /**
     * The ids in the order they appear in this list, which differs from the order of the
     * constants.
     */
    internal val stickerIdList = listOf(
        HEART_EYES_KENGA_STICKER_ID,
        HOW_ARE_YOU_WAVING_STICKER_ID,
        GUESS_WHO_ORANGE_BUBBLE_STICKER_ID,
        LOVE_MOM_HUG_BIG_LETTERS_STICKER_ID,
        GOOD_DAY_SUN_STICKER_ID,
        MISS_YOU_PURPLE_RAIN_STICKER_ID
    )

    /**
     * Null means the screen was opened without a specific face, so onFirstViewAttach shows every
     * face instead.
     */
    private val face = arguments.getParcelable<Face>("face")

    private var disposableFaces: Disposable? = null

    private var disposableGetAllParts: Disposable? = null

    /*
    Coroutine stuff
     */
    private val coroutineContext = SupervisorJob()
    /**
     * SupervisorJob keeps one failed child, such as a sticker setup, from cancelling the others.
     * Work starts on IO, so view calls must switch to Main, as updateFaceImageCoroutine does.
     */
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    /**
     * Holds the most recent apply-parts job so the next selection can cancel it.
     */
    private var jobUpdateFaceImage: Job? = null

    /**
     * Last value sent to setLoading, so showProgress can skip repeated values.
     */
    var isLoading = false

    /**
     * Both must hold: the remote flag is on and the profile's style is KENGA; with any other style
     * stickers stay hidden.
     */
    val shouldDisplayStickers: Boolean
        get() = repositoryRemoteConfig.shouldDisplayConstructorWithStickers && profileStorage.faceStyle == FaceStyle.KENGA

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Set on every first attach, before either branch runs.
        profileStorage.isConstructorDisplayedOnce = true

        if (face == null) {
            // Keeps the view in step with the repository's face stream until onDestroy disposes
            // the subscription.
            disposableFaces = repositoryFace.facesObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.setFaces(it) }, { Timber.e(it) })
        } else {
            viewState.setTunedAvatarBitmap(face.id)
            viewState.setFaces(listOf(face))

            if (shouldDisplayStickers) {
                setupInterfaceStickers(face)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        disposableFaces?.dispose()
        disposableGetAllParts?.dispose()

        // Cancels the shared parent job, and with it any running reloadSticker, deleteFace or
        // sticker job.
        coroutineContext.cancel()
    }

    /**
     * Synchronized so two quick calls cannot both swap disposableGetAllParts. Cached tabs are
     * shown at once; otherwise the network load replaces any earlier one still running.
     */
    @Synchronized
    fun requestConstructorParts(faceId: String) {
        disposableGetAllParts?.dispose()
        disposableGetAllParts = null

        val tabs = faceConstructorStorage.getTabsForFaceId(faceId)
        if (tabs != null) {
            viewState.setLoadingConstructorParts(false)
            viewState.setConstructorParts(tabs)
        } else {
            viewState.setLoadingConstructorParts(true)

            getAllParts(faceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {

                    override fun onSubscribe(d: Disposable) {
                        // The disposable is stored here so the next call or onDestroy can cancel
                        // this load.
                        disposableGetAllParts = d
                    }

                    override fun onComplete() {
                        // The tabs were already pushed in getAllParts' doOnSuccess, so completion
                        // only clears the spinner.
                        viewState.setLoadingConstructorParts(false)
                    }

                    override fun onError(throwable: Throwable) {
                        viewState.setLoadingConstructorParts(false)
                        viewState.showError(throwable)
                    }

                })
        }
    }

    /**
     * Caches the parts in storage before showing them, so the next requestConstructorParts for
     * this faceId takes the cached branch. The density is sent with the request.
     */
    private fun getAllParts(faceId: String): Completable {
        val density = context.resources.displayMetrics.density
        return NetworkCallHelper
            .callSingle(mirrorNetworkService.getAllParts(faceId, density))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { response ->
                faceConstructorStorage.putConstructorParts(faceId, response.constructorParts)
                viewState.setConstructorParts(response.constructorParts)
            }
            .ignoreElement()
    }

    fun selectTemplate(faceId: String, tabId: String, template: Template) {
        // Storage is written first because createRequestParams builds the request body from the
        // stored selection, not from the template argument.
        faceConstructorStorage.selectTemplate(faceId, tabId, template)
        reloadSticker(faceId, tabId,null, template)
    }

    fun selectColor(faceId: String, tabId: String, color: Int) {
        // Written first for the same reason: the request carries every stored color, and this
        // color is only used for loading state and logging.
        faceConstructorStorage.selectColor(faceId, tabId, color)
        reloadSticker(faceId, tabId,color, null)
    }

    /**
     * Synchronized so that cancelling the previous job and storing the new one happen together.
     * Only the latest selection can finish, and a cancelled one ends in cancelFaceUpdate.
     */
    @Synchronized
    private fun reloadSticker(
        faceId: String,
        tabId: String,
        color: Int?,
        template: Template?
    ) {
        jobUpdateFaceImage?.cancel()

        jobUpdateFaceImage = coroutineScope.launch {
            try {
                updateFaceImageCoroutine(mirrorNetworkService, faceId, tabId, color, template)
            } catch (throwable: Throwable) {
                // Failures are already reported inside updateFaceImageCoroutine, so here they are
                // only logged.
                Timber.e(throwable)
            }
        }
    }

    /**
     * A color change sends all stored colors under "colors"; a template change sends the stored
     * parts under "parts". For example, a stored part map with one key mapped to a template with
     * id 7 gives {"parts": "{\"<key>\":7}"}.
     */
    private fun createRequestParams(faceId: String, color: Int?): Map<String, String>? {
        val colors = faceConstructorStorage.getSelectedColors(faceId)
        val parts = faceConstructorStorage.getSelectedTemplate(faceId)

        // && binds tighter than ||, so null comes back when a color change has no stored colors,
        // or a template change has no stored parts.
        if (color != null && colors.isEmpty() || color == null && parts == null) {
            return null
        }

        val map = HashMap<String, String>()

        val array = JSONObject()
        try {
            if (color != null) {
                for ((key, value) in colors) {
                    array.put(key, value)
                }
                map["colors"] = array.toString()
            } else {
                // parts is non-null here, because the null case with color == null returned above.
                for ((key, value) in parts!!) {
                    array.put(key, value.id)
                }
                map["parts"] = array.toString()
            }
        } catch (e: JSONException) {
            e.printStackTrace()

            return null
        }

        return map
    }



    /**
     * Shows a loading state for the part, applies the parts on the server and picks the new image.
     * It then saves the face, logs the change and shows the result on Main. Cancellation goes to
     * cancelFaceUpdate and any other failure to failFaceUpdate.
     */
    @Suppress("SameParameterValue", "UsePropertyAccessSyntax")
    internal suspend fun updateFaceImageCoroutine(
        serviceMirror: MirrorNetworkService,
        faceId: String,
        partId: String,
        color: Int?,
        template: Template?
    ) {
        try {
            withContext(Dispatchers.Main) {
                if (color != null) {
                    viewState.setLoadingColor(partId, color)
                } else {
                    viewState.setLoadingTemplate(partId, template)
                }
            }

            val shouldUseActionUnits = repositoryRemoteConfig.shouldUseActionUnitsInsteadOfFaceIconUrl

            // May be null when nothing is stored; it is passed to applyParts as is.
            val requestBodyTransform = createRequestParams(faceId, color)

            val applyPartsTrace = firebasePerformance.newTrace("face_constructor/apply_parts")
            applyPartsTrace.putAttribute("action_units", shouldUseActionUnits.toString())
            // Written as "false" first so a successful call still records the attribute; the catch
            // below overwrites it.
            applyPartsTrace.putAttribute("error", "false")
            applyPartsTrace.start()
            val response = try {
                serviceMirror
                    .applyParts(faceId, requestBodyTransform, APPLY_PARTS_NOT_PREVIEW)
                    .await()
            } catch (throwable: Throwable) {
                // Add trace if something goes wrong
                applyPartsTrace.putAttribute("error", "true")
                applyPartsTrace.putAttribute("error_message", throwable.message ?: throwable.toString())

                // Rethrown after tagging the trace so the outer catch reports the failure; the
                // finally stops the trace on both paths.
                throw throwable
            } finally {
                applyPartsTrace.stop()
            }

            // Either the bitmap that comes with the response, or an image downloaded from a URL
            // built from the returned face's id, icon URL, version and the remote-config emoji for
            // its style.
            val newFaceImage = if (!shouldUseActionUnits) {
                // Use the face image from the response
                response.faceBitmap
            } else {
                val downloadFaceImageWithActionUnitsTrace = firebasePerformance.newTrace("face_constructor/download_face_image_with_action_units")
                downloadFaceImageWithActionUnitsTrace.start()
                downloadFaceImageWithActionUnitsTrace.putAttribute("error", "false")

                try {
                    // We should use action units instead of face icon url so we will need to build an new url
                    val newFace = response.face
                    val locale = Locale.getDefault()
                    // Only KENGA and ANIME styles have an emoji. Any other style throws, which
                    // marks this trace as failed and ends in failFaceUpdate.
                    val stickerSystemEmoji = when (newFace.style) {
                        FaceStyle.KENGA.value -> repositoryRemoteConfig.actionUnitsKengaSystemEmoji
                        FaceStyle.ANIME.value -> repositoryRemoteConfig.actionUnitsAnimeSystemEmoji
                        else -> throw IllegalArgumentException("Invalid face style ${newFace.style}")
                    }

                    // This FaceData is local to the download branch; the face read further down is
                    // the presenter's argument face.
                    val face = FaceData(
                        newFace.id,
                        newFace.iconUrl,
                        newFace.version,
                        null,
                        0,
                        false,
                        false,
                        true
                    )
                    val stickerData = StickerData(face, null, stickerSystemEmoji, locale)
                    // Download the bitmap by the url and getting response
                    val url = stickerImageUrlBuilderFactory(stickerData)
                        .build()
                    val request = Request.Builder().url(url).build()
                    val call = httpClient.newCall(request)
                    val downloadResponse = call.enqueue()

                    if (downloadResponse.isSuccessful) {
                        // A successful response without a body is treated as a failed download.
                        val body = downloadResponse.body ?: throw IllegalStateException()

                        // use closes the body once decoding ends; decodeStream can return null,
                        // which is handled on the Main switch below.
                        body.use { BitmapFactory.decodeStream(it.byteStream()) }
                    } else {
                        // Closes the unsuccessful response before throwing.
                        downloadResponse.close()
                        throw IllegalStateException()
                    }
                } catch (throwable: Throwable) {
                    // Add trace if something goes wrong
                    downloadFaceImageWithActionUnitsTrace.putAttribute("error", "true")
                    downloadFaceImageWithActionUnitsTrace.putAttribute("error_message", throwable.message ?: throwable.toString())

                    throw throwable
                } finally {
                    downloadFaceImageWithActionUnitsTrace.stop()
                }
            }

            // Always update the face
            repositoryFace
                .updateFaceCompletable(response.face)
                .await()

            // Callers pass either a color or a template, so at most one event is logged per
            // update.
            if (color != null) {
                mira.logEventFaceUpdated(faceId, MiraFaceUpdateType.COLOR, partId, color.toString())
            }

            if (template != null) {
                mira.logEventFaceUpdated(faceId, MiraFaceUpdateType.PART, partId, template.id.toString())
            }

            // Captured before switching threads; it is the Face from the arguments, so stickers
            // are refreshed only when the screen was opened for one face.
            val faceForInterfaceStickers = face
            withContext(Dispatchers.Main) {
                // An image that failed to decode fails the update like a failed download
                onPartsApplied(faceId, newFaceImage ?: throw IllegalStateException())

                showUpdatedFace(faceId, partId, color, template)

                if (faceForInterfaceStickers != null && shouldDisplayStickers) {
                    setupInterfaceStickers(faceForInterfaceStickers)
                }
            }
        } catch (throwable: CancellationException) {
            // NonCancellable is needed because the coroutine is already cancelled; without it
            // withContext would throw again and cancelFaceUpdate would never run.
            withContext(NonCancellable + Dispatchers.Main) {
                cancelFaceUpdate(partId, template, color)
            }
        } catch (throwable: Throwable) {
            withContext(Dispatchers.Main) {
                failFaceUpdate(partId, template, color, throwable)
            }
        }
    }

    /**
     * The bitmap is stored before the view is told to refresh, since the view is handed only the
     * faceId.
     */
    internal fun onPartsApplied(faceId: String, responseImage: Bitmap) {
        faceConstructorStorage.setFaceImage(faceId, responseImage)

        viewState.setTunedAvatarBitmap(faceId)
    }

    /**
     * Runs on the IO scope; the returned Job is cancelled by onDestroy.
     */
    fun deleteFace(faceId: String, newActiveFaceId: String) = coroutineScope.launch {
        deleteFaceCoroutine(faceId, newActiveFaceId)
    }

    fun showProgress(isLoading: Boolean) {
        // Skips the view call when the state is unchanged.
        if (this.isLoading == isLoading) {
            return
        }

        this.isLoading = isLoading

        viewState.setLoading(isLoading)
    }

    fun dismiss() {
        viewState.dismiss()
    }

    fun showTakingPhoto() {
        viewState.showTakingPhoto()
    }

    @Suppress("UsePropertyAccessSyntax")
    internal fun setupInterfaceStickers(face: Face) = coroutineScope.launch {
        setupInterfaceStickersCoroutine(face)
    }

    fun showConstructorTabForFace(face: Face) {
        // Parts are requested only for editable faces; other faces get the uneditable tab and no
        // network call.
        if (face.isEditable) {
            viewState.showUneditableFaceTab(false)
            requestConstructorParts(face.id)
        } else {
            viewState.showUneditableFaceTab(true)
        }
    }

    fun onWantToEditCatFaceClicked() {
        mira.logEventWantToChangeCatButtonTapped()

        // Logs the tap, then goes through the same feedback flow as the feedback button.
        onSendFeedbackClicked()
    }

    fun onSendFeedbackClicked() {
        viewState.sendFeedback()
    }

}
