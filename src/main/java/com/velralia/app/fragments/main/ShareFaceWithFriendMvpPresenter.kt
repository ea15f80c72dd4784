/*
 * Shares a face as a shortened link: each public share method launches on an IO coroutine scope,
 * works out an image URL and hands off to sendIntentWithFaceLink. That method builds the face URL,
 * shortens it through the dynamic links service and wraps it in an ACTION_SEND text intent. The
 * intent then goes straight to a given package, through a chooser that calls back a broadcast
 * receiver, or, below API 22, through ACTION_PICK_ACTIVITY, whose result the fragment must forward
 * to onActivityResult. All coroutines share one Job cancelled in onDestroy, and every view call is
 * switched to the main thread.
 */
package com.velralia.app.fragments.main

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import androidx.fragment.app.Fragment
import com.velralia.app.R
import com.velralia.app.feature.friendmoji.AddFaceUrlRepository
import com.velralia.app.feature.friendmoji.EmptyDynamicLinkUriException
import com.velralia.app.feature.friendmoji.ShareFaceBroadcastReceiver
import com.velralia.core.DynamicLinksService
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.EmojiData
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.mira
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.exception.ActionPickActivityMissingDataComponentException
import com.velralia.core.exception.ActionPickActivityMissingDataException
import com.velralia.core.extension.deleteQuietly
import com.velralia.core.extension.enqueue
import com.velralia.core.extension.lineSeparator
import com.velralia.core.network.SSLSocketFactoryCompat.Companion.enableTls12
import com.velralia.core.utils.ExceptionUtils
import com.velralia.core.utils.PathUtils
import com.velralia.core.utils.StickerShareUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSharedSource
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import timber.log.Timber

@InjectViewState
class ShareFaceWithFriendMvpPresenter(context: Context) : MvpPresenter<ShareFaceWithFriendMvpView>(), KodeinAware {

    companion object {
        /**
         * Used as both the connect and the read timeout of the client that downloads the icon.
         */
        private const val TIMEOUT_SECONDS = 30L

        /**
         * Only the ACTION_PICK_ACTIVITY path uses this code, and onActivityResult ignores results
         * carrying any other code.
         */
        private const val REQUEST_CODE_SHARE_FACE = 1

        /**
         * These keys are written both to the send intent and to the broadcast receiver intent;
         * onActivityResult reads the same keys back from the picked intent.
         */
        private const val EXTRA_FACE_ID = "face_id"
        private const val EXTRA_FROM = "from"
        private const val EXTRA_FACE_STYLE_NAME = "face_style_name"
        private const val EXTRA_FACE_POSITION = "face_position"
    }

    /**
     * Only the application context is kept, so every activity started from it needs
     * FLAG_ACTIVITY_NEW_TASK, which the share intents add.
     */
    private val context = context.applicationContext

    override val kodein by kodein(context)

    private val mira by instance<Mira>()
    private val profileStorage by instance<ProfileStorage>()

    private val stickerImageUrlBuilderFactory by factory<Sticker, StickerImageUrlBuilder>()

    private val repositoryUserAgent by instance<UserAgentRepository>()

    /**
     * Parent of every coroutine launched here; cancelling it in onDestroy stops shares and
     * downloads that are still running.
     */
    private val coroutineContext = Job()

    /**
     * Work runs on the IO dispatcher, which is why each viewState call is wrapped in
     * withContext(Dispatchers.Main).
     */
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    private val remoteConfigRepository by instance<RemoteConfigRepository>()

    private val repositoryFace by instance<FaceRepository>()

    private val serviceDynamicLinks by instance<DynamicLinksService>()

    private val repositoryAddFaceUrl by instance<AddFaceUrlRepository>()

    /**
     * Built once when the presenter is created; the interceptor reads the user agent again on
     * every request.
     */
    private val httpClient = createHttpClient()

    fun shareFaceMyselfWithStickerPreview(fragment: Fragment, packageName: String?, from: MiraFaceSharedSource) =

        coroutineScope.launch {
            // Awaiting an empty Maybe gives null, which the check below turns into the generic
            // error.
            val face = repositoryFace.faceMyselfMaybe.await()
            if (face == null) {

                withContext(Dispatchers.Main) {
                    viewState.showError(context.getString(R.string.error_message_unknown_error))
                }

                return@launch
            }

            // Only the sticker ID comes from remote config; the other EmojiData fields are fixed
            // empty or false values.
            val emojiId = remoteConfigRepository.inviteFriendsStickerId
            val emoji = EmojiData(emojiId, "", null, null, false, false, false)
            val locale = Locale.getDefault()
            val stickerData = StickerData(face, null, emoji, locale)

            // A new builder is made for each StickerData, and the image is rendered on white with
            // a watermark.
            val imageUrl = stickerImageUrlBuilderFactory(stickerData)
                .setBackgroundColor(Color.WHITE)
                .setHasWatermark(true)
                .build()

            val description = context.getString(R.string.invite_friends_share_text)

            // A non-null packageName makes sendIntentWithFaceLink open that app directly instead
            // of a chooser.
            sendIntentWithFaceLink(fragment, face.id, imageUrl, description, packageName, from)
        }

    /**
     * This overload passes faceIndex on, so it is stored as EXTRA_FACE_POSITION and logged with
     * the share.
     */
    fun shareFace(fragment: Fragment, face: Face, faceIndex: Int, from: MiraFaceSharedSource) =
        coroutineScope.launch {
            sendIntentWithFaceLink(
                fragment,
                face.id,
                face.iconUrl,
                context.resources.getString(R.string.face_sharing_check_app),
                null,
                from,
                faceIndex
            )
        }

    /**
     * Same as the Face overload but with no index, so no position is stored or logged.
     */
    fun shareFace(fragment: Fragment, faceId: String, iconUrl: String, from: MiraFaceSharedSource) =
        coroutineScope.launch {
            sendIntentWithFaceLink(
                fragment,
                faceId,
                iconUrl,
                context.resources.getString(R.string.face_sharing_check_app),
                null,
                from
            )
        }

    fun setWhatsAppProfileIcon(face: Face) =
        coroutineScope.launch {
            val fileParent = PathUtils.getFaceImagePath(context)
            // A random UUID name keeps this download from overwriting an earlier file in the same
            // folder.
            val fileName = UUID.randomUUID().toString()
            val file = File(fileParent, "$fileName.png")

            try {
                val stickerFile = downloadStickerImage(file, face.iconUrl)
                val intent = StickerShareUtils.createSetWhatsAppProfilePictureIntent(context, stickerFile)
                context.startActivity(intent)

            } catch (e: Throwable) {

                // A failure in any step (download, intent creation or launch) ends up as the same
                // generic error.
                withContext(Dispatchers.Main) {
                    viewState.showError(context.getString(R.string.error_message_unknown_error))
                }
            }
        }

    /**
     * Waits for the call through the suspending enqueue extension. A non-2xx reply closes the
     * response, deletes the target file and throws, so a 404 gives IOException("Unexpected
     * response code 404"); a null body is handled the same way.
     */
    private suspend fun downloadStickerImage(targetFile: File, sourceUrl: String): File {
        val request = Request.Builder().url(sourceUrl).build()
        val call = httpClient.newCall(request)
        val response = call.enqueue()

        if (!response.isSuccessful) {
            response.close()
            targetFile.deleteQuietly()
            throw IOException("Unexpected response code ${response.code}")
        }

        val body = response.body
        if (body != null) {
            // The outer use closes the response body and the inner one closes the file, even if
            // the copy fails.
            body.use {
                FileOutputStream(targetFile).use { output ->
                    body.byteStream().copyTo(output)
                }
            }
        } else {
            targetFile.deleteQuietly()
            throw IOException("Empty response body")
        }

        return targetFile
    }

    private suspend fun sendIntentWithFaceLink(
        fragment: Fragment,
        faceId: String,
        imageUrl: String,
        message: String,
        packageName: String?,
        from: MiraFaceSharedSource,
        index: Int? = null
    ) {

        // Builds the long face URL that the short link will point to.
        val linkMira = repositoryAddFaceUrl.create(faceId, imageUrl)

        try {
            withContext(Dispatchers.Main) {
                viewState.setLoading(true)
            }
            // The app's links service makes the short link (its social preview shows the face image);
            // shortening failures reach the catch.
            val shortLink = (serviceDynamicLinks.createDynamicLink(
                context.getString(R.string.face_sharing_object_title),
                context.getString(R.string.face_sharing_object_description),
                Uri.parse(linkMira),
                Uri.parse(imageUrl)
            ) ?: throw EmptyDynamicLinkUriException()).toString()
            // Loading is turned off before the share starts; the catch turns it off again if any
            // step fails.
            withContext(Dispatchers.Main) {
                viewState.setLoading(false)

            }

            // The intent carries the face extras so the pick-activity path can log the share once
            // a choice comes back.
            val intent = createIntentSendShortFaceUrl(shortLink, faceId, message, packageName, from, index)

            // With a fixed package there is no choice to wait for, so the share is logged as soon
            // as the activity is started.
            if (packageName != null) {
                context.startActivity(intent)

                mira.logEventFaceShared(faceId, index, packageName, from, profileStorage.faceStyle.mira)

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // A chooser with a callback IntentSender is available from API 22
                val receiverIntent = Intent(context, ShareFaceBroadcastReceiver::class.java).apply {
                    // These are the same extras as on the send intent, so the receiver can log the
                    // share with the same data.
                    putExtra(EXTRA_FACE_ID, faceId)
                    putExtra(EXTRA_FROM, from.ordinal)
                    putExtra(EXTRA_FACE_STYLE_NAME, profileStorage.faceStyle.name)

                    if (index != null) {
                        putExtra(EXTRA_FACE_POSITION, index)
                    }
                }

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras, so the receiver sees the latest share. FLAG_MUTABLE lets the system add the chosen component.
                val pendingIntent = PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

                // Passing the IntentSender makes the system tell ShareFaceBroadcastReceiver which
                // app was chosen. NEW_TASK is needed because the chooser is started from the
                // application context.
                val chooserIntent = Intent.createChooser(intent, context.getString(R.string.face_sharing_title), pendingIntent.intentSender).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                context.startActivity(chooserIntent)
            } else {
                // Before API 22, ACTION_PICK_ACTIVITY hands the chosen intent back to the fragment
                // without launching it; onActivityResult logs it and then starts it.
                val pickActivityIntent = Intent().apply {
                    action = Intent.ACTION_PICK_ACTIVITY
                    putExtra(Intent.EXTRA_TITLE, context.getString(R.string.face_sharing_title))
                    putExtra(Intent.EXTRA_INTENT, intent)
                }

                fragment.startActivityForResult(pickActivityIntent, REQUEST_CODE_SHARE_FACE)
            }

        } catch (t: Throwable) {
            // This catches every Throwable, including EmptyDynamicLinkUriException when the
            // service returns no link, and maps it to a readable message.
            Timber.e(t)
            withContext(Dispatchers.Main) {
                viewState.showError(ExceptionUtils.getHumanReadableErrorMessage(context, t))
                viewState.setLoading(false)
            }

        }
    }

    private fun createIntentSendShortFaceUrl(
        shortUrl: String,
        faceId: String,
        message: String,
        packageName: String? = null,
        from: MiraFaceSharedSource,
        index: Int? = null
    ) =
        Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"

            if (packageName != null) {
                setPackage(packageName)
            }

            putExtra(Intent.EXTRA_TEXT, "$message${String.lineSeparator}$shortUrl")

            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // The extras sit on the send intent itself because ACTION_PICK_ACTIVITY returns this
            // intent, with its component set, to onActivityResult.
            putExtra(EXTRA_FACE_ID, faceId)
            putExtra(EXTRA_FROM, from.ordinal)
            putExtra(EXTRA_FACE_STYLE_NAME, profileStorage.faceStyle.name)

            if (index != null) {
                putExtra(EXTRA_FACE_POSITION, index)
            }
        }

    /**
     * Only a RESULT_OK reply to REQUEST_CODE_SHARE_FACE is handled, so a cancelled pick does
     * nothing.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SHARE_FACE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The component set by the picker names the chosen app; without it the share
                    // cannot be logged or started.
                    val packageName = data.component?.packageName

                    if (packageName != null) {
                        val faceId = data.getStringExtra(EXTRA_FACE_ID)
                        // This reverses the from.ordinal written in createIntentSendShortFaceUrl,
                        // and the code relies on that extra being present.
                        val from = MiraFaceSharedSource.values()[data.getIntExtra(EXTRA_FROM, -1)]
                        val faceIndex = if (data.hasExtra(EXTRA_FACE_POSITION)) {
                            data.getIntExtra(EXTRA_FACE_POSITION, -1)
                        } else {
                            null
                        }
                        // The !! relies on createIntentSendShortFaceUrl always writing the style
                        // name.
                        val faceStyle = FaceStyle
                            .valueOf(data.getStringExtra(EXTRA_FACE_STYLE_NAME)!!)
                            .mira

                        mira.logEventFaceShared(faceId, faceIndex, packageName, from, faceStyle)

                        // The returned data is the original send intent with the chosen component,
                        // so starting it opens that app directly.
                        context.startActivity(data)
                    } else {
                        Timber.e(ActionPickActivityMissingDataComponentException())
                        viewState.showError(context.getString(R.string.error_message_unknown_error))
                    }
                } else {
                    Timber.e(ActionPickActivityMissingDataException())
                    viewState.showError(context.getString(R.string.error_message_unknown_error))
                }
            }
        }
    }

    /**
     * The client enables TLS 1.2, retries failed connections and puts the current user agent on
     * each request.
     */
    private fun createHttpClient() =
        OkHttpClient.Builder()
            .enableTls12()
            .retryOnConnectionFailure(true)
            .addInterceptor(object :  Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val original = chain.request()

                    // header() replaces any User-Agent already on the request rather than adding a
                    // second one.
                    val request = original.newBuilder()
                        .header("User-Agent", repositoryUserAgent.userAgent)
                        .build()

                    return chain.proceed(request)
                }
            })
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()

    override fun onDestroy() {
        // The Job is cancelled before the super call, so running coroutines are cancelled as the
        // presenter is destroyed.
        coroutineContext.cancel()

        super.onDestroy()
    }
}
