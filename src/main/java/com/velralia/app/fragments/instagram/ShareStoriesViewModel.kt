/*
 * Drives a story-sharing screen: it reports which share-target apps are installed, loads a
 * background and a sticker image into LiveData, and hands a composed bitmap to the media store,
 * WhatsApp, Instagram or Facebook stories, or a system chooser. Loading, error and toast feedback
 * travel as Event objects through an unlimited channel that the screen reads, while images, button
 * state and an intent to start for result travel through LiveData. Background work runs in an IO
 * scope under a SupervisorJob, which onCleared cancels. Direct share paths compress the bitmap
 * first and log through logEventStoryShared only after the hand-off call returns without throwing.
 * The chooser path instead passes sticker metadata to ShareStoryBroadcastReceiver or, before API
 * 22, to onActivityResult.
 */
package com.velralia.app.fragments.instagram

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velralia.core.PermissionRequestsManager
import com.velralia.app.R
import com.velralia.app.ShareStoryBroadcastReceiver
import com.velralia.app.SnackbarManager
import com.velralia.core.StickerShareService
import com.velralia.core.ApplicationContext
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.ShareStoriesButtonsState
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.Sticker
import com.velralia.core.data.mira
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.exception.ActionPickActivityMissingDataComponentException
import com.velralia.core.exception.ActionPickActivityMissingDataException
import com.velralia.core.utils.BitmapUtils
import com.velralia.core.utils.DrawableUtils
import com.velralia.core.utils.ExceptionUtils
import com.velralia.core.utils.PackageUtils
import com.velralia.core.utils.StickerShareUtils
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking
import timber.log.Timber

class ShareStoriesViewModel(
        context: Context,
        private val serviceStickerDownload: StickerDownloadService,
        private val repositoryString: StringRepository,
        private val serviceStickerShare: StickerShareService,
        private val mira: Mira,
        private val managerSnackbar: SnackbarManager,
        private val managerPermissionRequests: PermissionRequestsManager
): ViewModel() {

    /**
     * Every later context call goes through this wrapper, not the constructor argument. That
     * includes packageManager, resources, contentResolver and startActivity.
     */
    private val context = ApplicationContext(context)

    /**
     * Marker type for the one-off UI signals sent on eventChannel. Unlike LiveData, each event is
     * received once rather than replayed to a new observer.
     */
    interface Event
    data class ShowErrorMessageEvent(val message: String): Event
    data class ShowLoadingEvent(val isLoading: Boolean): Event
    data class ShowToastEvent(val message: String): Event

    /**
     * Holds the three installed-app flags, recomputed at construction and on every onResume.
     */
    private val isAppsInstalledMutableLive = MutableLiveData<ShareStoriesButtonsState>()
    val isAppsInstalledLive: LiveData<ShareStoriesButtonsState> = isAppsInstalledMutableLive

    private val stickerBitmapMutableLive = MutableLiveData<Bitmap>()
    val stickerBitmapLive: LiveData<Bitmap> = stickerBitmapMutableLive

    private val backgroundDrawableMutableLive = MutableLiveData<Drawable>()
    val backgroundDrawableLive: LiveData<Drawable> = backgroundDrawableMutableLive

    /**
     * Carries the ACTION_PICK_ACTIVITY intent built for releases before API 22. Its result is
     * expected back in onActivityResult.
     */
    private val startActivityForResultMutableLive = MutableLiveData<Intent>()
    val startActivityForResultLive: LiveData<Intent> = startActivityForResultMutableLive

    /**
     * A SupervisorJob keeps one failed launch, such as a failed download, from cancelling the
     * other jobs started in this scope.
     */
    private val coroutinContext = SupervisorJob()
    /**
     * Dispatchers.IO lets the downloads, file decoding and compression inside launch blocks run
     * off the main thread. For that reason those blocks use postValue rather than value.
     */
    private val coroutineScope = CoroutineScope(coroutinContext + Dispatchers.IO)

    /**
     * UNLIMITED capacity means send never suspends, so sendBlocking returns at once even when
     * called on the main thread, as in shareToInstgramOrFb.
     */
    private val eventChannel = Channel<Event>(Channel.UNLIMITED)
    val eventReceiveChannel: ReceiveChannel<Event> = eventChannel

    /**
     * Runs the check once at construction so the buttons have a state before the first onResume.
     */
    init {
        postInstalledApplications()
    }

    /**
     * Rechecks on resume because the user may install or remove a target app while away from the
     * screen.
     */
    fun onResume() {
        postInstalledApplications()
    }

    /**
     * WhatsApp uses its own helper, which takes the context rather than a package name. The result
     * can therefore cover more than the single WHATSAPP package checked for Instagram and
     * Facebook.
     */
    private fun postInstalledApplications() {
        val packageManager = context.packageManager

        val isInstagramInstalled = PackageUtils.isPackageInstalled(ShareTargetPackageName.INSTAGRAM.packageName, packageManager)
        val isFacebookInstalled = PackageUtils.isPackageInstalled(ShareTargetPackageName.FACEBOOK.packageName, packageManager)
        val isWhatsAppInstalled = PackageUtils.isWhatsAppInstalled(context)

        val buttonsState = ShareStoriesButtonsState(isInstagramInstalled, isFacebookInstalled, isWhatsAppInstalled)
        isAppsInstalledMutableLive.postValue(buttonsState)
    }

    override fun onCleared() {
        super.onCleared()
        coroutinContext.cancel()
    }

    /**
     * Download or decode failures are swallowed, so the background simply stays unchanged and no
     * event is sent. The second argument is passed through to the download service as is.
     */
    fun setBackground(story: Sticker) = coroutineScope.launch {
        val backgroundFile = try {
            serviceStickerDownload.downloadInstagramStoriesImage(story, 1080)
        } catch (e: Throwable) {
            return@launch
        }

        try {
            val backgroundDrawable = BitmapFactory.decodeFile(backgroundFile.absolutePath).let {
                BitmapDrawable(context.resources, it)
            }

            backgroundDrawableMutableLive.postValue(backgroundDrawable)
        } catch (e: Throwable) {
            // ignore...
        }
    }

    /**
     * Runs synchronously on the caller's thread. If the stream cannot be opened or decoded into a
     * bitmap, the method returns without posting anything. Any exception is also swallowed.
     */
    fun setBackground(imageUri: Uri) {
        try {
            val backgroundDrawable = context.contentResolver.openInputStream(imageUri).use {
                BitmapFactory.decodeStream(it)
            }?.let {
                BitmapDrawable(context.resources, it)
            } ?: return

            backgroundDrawableMutableLive.postValue(backgroundDrawable)
        } catch (e: Throwable) {
            // ignore...
        }
    }

    /**
     * Expects at least two colours: entries 0 and 1 form the gradient and further entries are
     * ignored. Fewer than two throws IndexOutOfBoundsException to the caller. Setting value
     * directly requires a main-thread caller, unlike the other setBackground overloads.
     */
    fun setBackground(colorList: ArrayList<Int>) {
        val backgroundDrawable = DrawableUtils.createStoriesGradientDrawable(context, colorList[0], colorList[1])
        backgroundDrawableMutableLive.value = backgroundDrawable
    }

    /**
     * Same download-then-decode pattern as setBackground(story), but without the second download
     * argument. Failures leave the previous sticker in place.
     */
    fun setSticker(sticker: Sticker) = coroutineScope.launch {
        val stickerFile = try {
            serviceStickerDownload.downloadInstagramStoriesImage(sticker)
        } catch (e: Throwable) {
            return@launch
        }

        try {
            val stickerBitmap = BitmapFactory.decodeFile(stickerFile.absolutePath)
            stickerBitmapMutableLive.postValue(stickerBitmap)
        } catch (e: Throwable) {
            // ignore...
        }
    }

    /**
     * Converts any throwable into a readable message and sends it as ShowErrorMessageEvent, the
     * shared error path for every share method.
     */
    private fun shareStoriesExceptionHandler(throwable: Throwable) {
        val errorMessage = ExceptionUtils.getHumanReadableErrorMessage(context, throwable)
        eventChannel.sendBlocking(ShowErrorMessageEvent(errorMessage))
    }

    /**
     * Loading is switched on first and switched off in both outcomes before any toast, snackbar or
     * error is sent. This keeps the spinner from staying visible after a failure.
     */
    fun saveImageToMediaStore(bm: Bitmap, sticker: Sticker, isUserCreated: Boolean) = coroutineScope.launch{
        eventChannel.sendBlocking(ShowLoadingEvent(true))

        try {
            // A null compression result throws NullPointerException here. The catch below reports
            // it as an ordinary error message.
            val imageFile = BitmapUtils.compressStoriesBitmap(context, bm)!!
            serviceStickerShare.shareToMediaStore(imageFile)

            logEventStoryShared(ShareTargetPackageName.MEDIA_STORE.packageName,
                    isUserCreated, sticker.emoji.emotion, sticker.emoji.isFriendmoji,
                    sticker.emoji.isPaid, sticker.emoji.language)

            eventChannel.sendBlocking(ShowLoadingEvent(false))
            eventChannel.sendBlocking(ShowToastEvent(
                    repositoryString.getString(R.string.sticker_share_sticker_saved)))
        } catch (e: Throwable) {
            eventChannel.sendBlocking(ShowLoadingEvent(false))

            // A SecurityException means storage access was refused, so the user gets a snackbar
            // asking for the permission instead of a generic error message.
            if (e is SecurityException) managerSnackbar.showAllowPermissionSnackbar(
                    R.string.snackbar_enable_permission_to_store_sticker_in_gallery)
            else shareStoriesExceptionHandler(e)
        }
    }

    /**
     * Lookup order gives WhatsApp priority: if both WhatsApp and WhatsApp for Business are
     * installed, the first is used. If neither is installed, the IllegalArgumentException reaches
     * the outer catch and becomes an error message.
     */
    fun shareToWhatsApp(bitmap: Bitmap, sticker: Sticker, isUserCreated: Boolean) = coroutineScope.launch {
        eventChannel.sendBlocking(ShowLoadingEvent(true))

        try {
            val packageManager = context.packageManager
            val usedWhatsApp = if (PackageUtils.isPackageInstalled(ShareTargetPackageName.WHATSAPP.packageName, packageManager)) {
                ShareTargetPackageName.WHATSAPP.packageName
            } else if (PackageUtils.isPackageInstalled(ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName, packageManager)) {
                ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName
            } else {
                throw IllegalArgumentException("Wrong package name.")
            }

            val imageFile = BitmapUtils.compressStoriesBitmap(context, bitmap)!!

            val shareStickerIntent =
                    StickerShareUtils.createShareStickerIntent(context, usedWhatsApp, imageFile, 1)

            // The inner catch covers only the activity start and the logging. Either way, loading
            // is cleared and the error is reported the same as in the outer catch.
            try {
                context.startActivity(shareStickerIntent)

                eventChannel.sendBlocking(ShowLoadingEvent(false))

                logEventStoryShared(usedWhatsApp, isUserCreated, sticker.emoji.emotion,
                        sticker.emoji.isFriendmoji, sticker.emoji.isPaid, sticker.emoji.language)
            } catch (e: Throwable) {
                eventChannel.sendBlocking(ShowLoadingEvent(false))
                shareStoriesExceptionHandler(e)
            }
        } catch (e: Throwable) {
            eventChannel.sendBlocking(ShowLoadingEvent(false))
            shareStoriesExceptionHandler(e)
        }
    }

    /**
     * Thin entry point that fixes the target type to INSTAGRAM.
     */
    fun shareToInstagram(bitmap: Bitmap, sticker: Sticker, isUserCreated: Boolean) {
        shareToInstgramOrFb(bitmap, ShareTargetItemType.INSTAGRAM, sticker, isUserCreated)
    }

    /**
     * Thin entry point that fixes the target type to FACEBOOK.
     */
    fun shareToFacebook(bitmap: Bitmap, sticker: Sticker, isUserCreated: Boolean) {
        shareToInstgramOrFb(bitmap, ShareTargetItemType.FACEBOOK, sticker, isUserCreated)
    }

    /**
     * ShowLoadingEvent(true) is sent on the caller's thread before launch, so the spinner request
     * is queued before any background work starts. For example, FACEBOOK selects the Facebook
     * story action, the FACEBOOK package and facebook_auth_error; any other value selects the
     * Instagram equivalents.
     */
    fun shareToInstgramOrFb(bitmap: Bitmap, shareTargetItemType: ShareTargetItemType, sticker: Sticker, isUserCreated: Boolean) {
        eventChannel.sendBlocking(ShowLoadingEvent(true))

        coroutineScope.launch {
            try {
                val imageFile = BitmapUtils.compressStoriesBitmap(context, bitmap)!!

                // Saving to the gallery is best effort. It is skipped without
                // WRITE_EXTERNAL_STORAGE, and its failures never stop the story share.
                try {
                    if (managerPermissionRequests.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        serviceStickerShare.shareToMediaStore(imageFile)
                    }
                } catch (e: Throwable) {
                    // Ignore...
                }

                // The file is exposed through the app's FileProvider authority, read from
                // resources, so the target app receives a content URI rather than a file path.
                val bitmapUri = FileProvider.getUriForFile(context,
                        context.getString(R.string.fileprovider_authority), imageFile)

                val shareIntent = createShareIntent(bitmapUri, shareTargetItemType)
                val packageName = (if (shareTargetItemType == ShareTargetItemType.FACEBOOK) {
                    ShareTargetPackageName.FACEBOOK
                } else {
                    ShareTargetPackageName.INSTAGRAM
                }).packageName

                // Grants read access to the chosen package explicitly, in addition to the
                // FLAG_GRANT_READ_URI_PERMISSION set on the intent.
                context.grantUriPermission(packageName, bitmapUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

                // When no activity handles the story action, the user sees a toast with the
                // target's auth error string, and no error event is sent.
                if (context.packageManager.resolveActivity(shareIntent, 0) != null) {
                    try {
                        context.startActivity(shareIntent)

                        eventChannel.sendBlocking(ShowLoadingEvent(false))

                        logEventStoryShared(packageName, isUserCreated, sticker.emoji.emotion,
                                sticker.emoji.isFriendmoji, sticker.emoji.isPaid, sticker.emoji.language)
                    } catch (e: Throwable) {
                        eventChannel.sendBlocking(ShowLoadingEvent(false))
                        shareStoriesExceptionHandler(e)
                    }
                } else {
                    val errorMessage = if (shareTargetItemType == ShareTargetItemType.FACEBOOK) {
                        repositoryString.getString(R.string.facebook_auth_error)
                    } else {
                        repositoryString.getString(R.string.instagram_auth_error)
                    }

                    eventChannel.sendBlocking(ShowLoadingEvent(false))
                    eventChannel.sendBlocking(ShowToastEvent(errorMessage))
                }
            } catch (e: Throwable) {
                eventChannel.sendBlocking(ShowLoadingEvent(false))
                shareStoriesExceptionHandler(e)
            }
        }
    }

    /**
     * Unlike the direct share paths, this method never calls logEventStoryShared itself. The
     * sticker metadata rides along with the intents so the share can be recorded once the user
     * picks an app.
     */
    fun shareImageWithIntent(bm: Bitmap, sticker: Sticker, isUserCreated: Boolean) = coroutineScope.launch {
        eventChannel.sendBlocking(ShowLoadingEvent(true))

        try {
            val imageFile = BitmapUtils.compressStoriesBitmap(context, bm)!!

            try {
                if (managerPermissionRequests.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    serviceStickerShare.shareToMediaStore(imageFile)
                }
            } catch (e: Throwable) {
                // Ignore...
            }

            val bitmapUri = FileProvider.getUriForFile(context,
                    context.getString(R.string.fileprovider_authority), imageFile)

            val shareIntent = createShareIntent(bitmapUri, sticker, isUserCreated)

            // From API 22 the chooser accepts an IntentSender, which is notified when the user
            // picks a target. Older releases instead route the pick through an activity result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                val receiverIntent =
                        Intent(context, ShareStoryBroadcastReceiver::class.java)
                receiverIntent.putExtra(EXTRA_STICKER_EMOTION, sticker.emoji.emotion)
                receiverIntent.putExtra(EXTRA_STICKER_LANGUAGE, sticker.emoji.language)
                receiverIntent.putExtra(EXTRA_IS_FRIENDMOJI, sticker.emoji.isFriendmoji)
                receiverIntent.putExtra(EXTRA_IS_USER_CREATED, isUserCreated)
                receiverIntent.putExtra(EXTRA_IS_PAID, sticker.emoji.isPaid)

                // FLAG_UPDATE_CURRENT with a fixed request code makes the latest share's extras
                // replace those of any earlier pending broadcast. FLAG_MUTABLE lets the system add the chosen component.
                val pending = PendingIntent.getBroadcast(context, 0, receiverIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

                // NEW_TASK is set because startActivity is called on the view model's context, and
                // Android requires that flag when the context is not an Activity.
                val shareDialog =
                        Intent.createChooser(shareIntent, context.getString(R.string.face_sharing_title), pending.intentSender)
                shareDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(shareDialog)
            } else {
                // ACTION_PICK_ACTIVITY returns the chosen intent instead of launching it. Starting
                // it therefore falls to onActivityResult, which reads the extras that
                // createShareIntent attached.
                val intent = Intent()
                intent.action = Intent.ACTION_PICK_ACTIVITY
                intent.putExtra(Intent.EXTRA_INTENT, shareIntent)

                startActivityForResultMutableLive.postValue(intent)
            }

            // Loading is cleared as soon as the chooser is started or the picker intent is posted,
            // not when the user finishes choosing.
            eventChannel.sendBlocking(ShowLoadingEvent(false))
        } catch (e: Throwable) {
            eventChannel.sendBlocking(ShowLoadingEvent(false))
            shareStoriesExceptionHandler(e)
        }
    }

    /**
     * Builds the story intent for Instagram or Facebook, holding the image URI as data with an
     * image MIME type. FLAG_GRANT_READ_URI_PERMISSION lets the receiving activity read that URI.
     */
    private fun createShareIntent(bitmapUri: Uri, shareTargetItemType: ShareTargetItemType): Intent {
        val shareIntentAction =
                if (shareTargetItemType == ShareTargetItemType.FACEBOOK) {
                    "com.facebook.stories.ADD_TO_STORY"
                } else {
                    "com.instagram.share.ADD_TO_STORY"
                }

        val shareIntent = Intent(shareIntentAction).apply {
            this.type = "image/*"
            this.setDataAndType(bitmapUri, "image/*")
        }

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // NEW_TASK is needed because the intent is started from the view model's context.
        // CLEAR_TOP means an activity already on that task's back stack is brought forward, with
        // the activities above it removed.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        return shareIntent
    }

    /**
     * Builds a generic ACTION_SEND image intent with the URI in EXTRA_STREAM. The sticker extras
     * are copied onto it so the intent returned by the picker still carries them in
     * onActivityResult.
     */
    private fun createShareIntent(bitmapUri: Uri, sticker: Sticker, isUserCreated: Boolean): Intent {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            this.type = "image/*"
            this.putExtra(Intent.EXTRA_STREAM, bitmapUri)

            this.putExtra(EXTRA_STICKER_EMOTION, sticker.emoji.emotion)
            this.putExtra(EXTRA_STICKER_LANGUAGE, sticker.emoji.language)
            this.putExtra(EXTRA_IS_FRIENDMOJI, sticker.emoji.isFriendmoji)
            this.putExtra(EXTRA_IS_USER_CREATED, isUserCreated)
            this.putExtra(EXTRA_IS_PAID, sticker.emoji.isPaid)
        }

        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        return shareIntent
    }

    /**
     * Handles only request code 1 with RESULT_OK; every other result is ignored without feedback.
     * For a valid result, the chosen component's package becomes the logged host, and the returned
     * intent is then started.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.component != null) {
                val packageName = data.component!!.packageName

                // The emotion extra must be present: a missing one throws NullPointerException,
                // which nothing in this method catches. A missing language stays null, and missing
                // booleans default to false.
                val stickerEmotion = data.getStringExtra(EXTRA_STICKER_EMOTION)!!
                val stickerLanguage = data.getStringExtra(EXTRA_STICKER_LANGUAGE)
                val isFriendmoji = data.getBooleanExtra(EXTRA_IS_FRIENDMOJI, false)
                val isUserCreated = data.getBooleanExtra(EXTRA_IS_USER_CREATED, false)
                val isPaid = data.getBooleanExtra(EXTRA_IS_PAID, false)

                logEventStoryShared(packageName, isUserCreated, stickerEmotion,
                        isFriendmoji, isPaid, stickerLanguage)

                context.startActivity(data)
            } else {
                // Logs a separate exception type for a missing intent and for a missing component,
                // then shows the generic unknown-error toast in both cases.
                if (data == null) {
                    Timber.e(ActionPickActivityMissingDataException())
                } else {
                    Timber.e(ActionPickActivityMissingDataComponentException())
                }

                eventChannel.sendBlocking(ShowToastEvent(
                        repositoryString.getString(R.string.error_message_unknown_error)))
            }
        }
    }

    /**
     * Picks the analytics call by origin. User-created stickers also report isFriendmoji, while
     * predefined ones omit it. Both calls pass the same fixed FaceStyle value.
     */
    private fun logEventStoryShared(host: String, isUserCreated: Boolean,
                                    emotion: String, isFriendmoji: Boolean,
                                    isPaid: Boolean, language: String?) {
        if (isUserCreated) {
            mira.logEventStoryUserCreatedShared(host, emotion, isFriendmoji, language, isPaid,
                    FaceStyle.KENGA.mira)
        } else {
            mira.logEventStoryPredefinedShared(host, emotion, language, isPaid,
                    FaceStyle.KENGA.mira)
        }
    }

    /**
     * Selects the story action, target package and error string in shareToInstgramOrFb and
     * createShareIntent.
     */
    enum class ShareTargetItemType {
        FACEBOOK, INSTAGRAM
    }

    /**
     * These keys are shared by the ACTION_SEND intent, the broadcast intent and onActivityResult.
     * Renaming one must keep all three in step, or the metadata read back will be missing.
     */
    companion object {
        private const val EXTRA_STICKER_EMOTION = "sticker_emotion"
        private const val EXTRA_STICKER_LANGUAGE = "sticker_language"
        private const val EXTRA_IS_FRIENDMOJI = "is_friendmoji"
        private const val EXTRA_IS_USER_CREATED = "is_user_created"
        private const val EXTRA_IS_PAID = "is_paid"
    }

}
