/*
 * Sends a sticker or emoji image to a chosen target app. It can go through the Messenger SDK, a
 * short dynamic link, a direct content commit into the keyboard's editor, a save into public
 * Pictures storage, or a share intent. The two public entry points, one for in-app screens and one
 * for the keyboard, do the same first steps: update WhatsApp and shared-sticker counters, pick a
 * path from remote-config channel lists keyed by package name, then log analytics. Most paths
 * download a rendered image file, wrap it in a FileProvider URI and grant the target read access
 * before handing it over. Recent and shared emoji bookkeeping runs on an IO scope owned by the
 * service.
 */
package com.velralia.app

import com.velralia.core.PermissionRequestsManager
import android.Manifest
import android.app.Activity
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import com.facebook.messenger.MessengerUtils
import com.facebook.messenger.ShareToMessengerParams
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.velralia.app.workers.notification.local.LocalNotificationWhatsAppMonetizationWorker
import com.velralia.core.ApplicationContext
import com.velralia.core.IntentUtils
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.LocalEmoji
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.SharingChannelsSettingsApplication
import com.velralia.core.data.Sticker
import com.velralia.core.data.mira
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.core.exception.CommitContentFailedException
import com.velralia.core.exception.ShareFilledStickerException
import com.velralia.core.extension.logEventMainScreenStickerShared
import com.velralia.core.keyboard.InputConnectionUtils
import com.velralia.core.network.DownloadPriority
import com.velralia.core.utils.DevelopmentUtils
import com.velralia.core.utils.PackageUtils
import com.velralia.core.utils.StickerShareUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraKeyboardStickerSharedSource
import com.velralia.mira.MiraStickerShareType
import com.velralia.mira.MiraStickerSource
import java.io.File
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.kodein.di.Kodein
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import org.threeten.bp.ZonedDateTime
import timber.log.Timber

/**
 * Only the constructor arguments are supplied by the caller; the rest of the collaborators are
 * pulled lazily from Kodein below, so they are not looked up until first use.
 */
class StickerShareService(
    private val context: ApplicationContext,
    private val permissionRequestsManager: PermissionRequestsManager,
    internal val repositoryEmoji: EmojiRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val stickerImageUrlBuilderFactory: (sticker: Sticker) -> StickerImageUrlBuilder
) {

    /**
     * Resolved from the application context on first access; every delegated property below
     * depends on it, so none of them resolve before a share method runs.
     */
    private val kodein: Kodein by kodein(context)
    private val mira: Mira by kodein.instance()
    private val serviceStickerDownload: StickerDownloadService by kodein.instance()
    private val profileStorage: ProfileStorage by kodein.instance()
    private val repositorySharedItem: SharedItemRepository by kodein.instance()
    private val firebaseDynamicLinks: FirebaseDynamicLinks by kodein.instance()

    /**
     * A SupervisorJob keeps one failed background repository call from cancelling the scope, so
     * later launches still run.
     */
    private val coroutineContext: CompletableJob = SupervisorJob()
    /**
     * Work launched here runs on Dispatchers.IO and is fire-and-forget: share methods return
     * without waiting for it, and its failures never reach the caller.
     */
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    companion object {
        // Request code passed with the Messenger share call in shareStickerWithExternalSdk.
        private const val REQUEST_CODE_SHARE_TO_MESSENGER = 14634
        // Package names that have a dedicated SDK branch; shareStickerWithExternalSdk handles only
        // Messenger and sends anything else to the intent path.
        private val EXTERNAL_SDK_IMPLEMENTED_FOR = setOf(
            ShareTargetPackageName.FACEBOOK_MESSENGER.packageName
        )

        // Opens the URL in Telegram if installed, otherwise Telegram X, otherwise in whatever app
        // the system resolves for ACTION_VIEW. NEW_TASK is set because the given context need not
        // be an Activity.
        fun openTelegramUrl(context: Context, url: String) {
            val intent = Intent(Intent.ACTION_VIEW, url.toUri())
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val isTelegramAvailable = PackageUtils.isPackageInstalled(ShareTargetPackageName.TELEGRAM.packageName, context.packageManager)
            val isTelegramXAvailable = PackageUtils.isPackageInstalled(ShareTargetPackageName.TELEGRAM_X.packageName, context.packageManager)
            // With neither app installed the intent stays unpinned, so the system chooses any
            // handler for the URL.
            when {
                isTelegramAvailable -> intent.setPackage(ShareTargetPackageName.TELEGRAM.packageName)
                isTelegramXAvailable -> intent.setPackage(ShareTargetPackageName.TELEGRAM_X.packageName)
            }
            context.startActivity(intent)
        }
    }

    /**
     * In-app share entry point. The three profile-photo targets log analytics before the download
     * and always use format 1. Every other target picks a delivery path first and logs afterwards,
     * so if delivery throws, those shares are not logged. compressionFormat only reaches the SDK
     * and intent paths.
     */
    suspend fun shareStickerFromFragment(
        activity: Activity,
        packageName: String,
        hostPosition: Int,
        compressionFormat: Int,
        stickerLocalized: Sticker,
        section: Int,
        positionInSection: Int,
        source: MiraStickerSource,
        whatsAppPackName: String?,
        customText: String?,
        categorySource: MiraCategorySource,
        categoryId: String?
    ) {
        // Runs before routing so every WhatsApp-family share is counted, including the two
        // profile-picture targets.
        displayWhatsAppMonetizationOnboardingIfRequired(context, profileStorage, packageName)

        val sharingChannelSettings = repositoryRemoteConfig.getSharingChannelSettings()

        // Development builds count shares even when the remote flag is off; the keyboard path
        // checks only the flag.
        if (DevelopmentUtils.isDevelopmentBuild() || repositoryRemoteConfig.isShowSharedStickerCounter) {
            profileStorage.incrementSharedStickersNumber()
            profileStorage.stickersSharedLastDateForGamification = ZonedDateTime.now()
        }

        when {
            ShareTargetPackageName.WHATSAPP_PROFILE.packageName == packageName -> {
                sendStickerSharedAnalytics(stickerLocalized, packageName, hostPosition, section, positionInSection, source, whatsAppPackName, customText, categorySource, categoryId, sharingChannelSettings)

                // Format 1 is hardcoded here, so compressionFormat is ignored for profile
                // pictures; the file goes straight into the set-profile-picture intent.
                val fileStickerFilled = serviceStickerDownload.downloadStickerSharingImage(stickerLocalized, DownloadPriority.HIGHEST.value, 1)
                val intent = StickerShareUtils.createSetWhatsAppProfilePictureIntent(context, fileStickerFilled)
                context.startActivity(intent)
            }
            ShareTargetPackageName.WHATSAPP_FOR_BUSINESS_PROFILE.packageName == packageName -> {
                sendStickerSharedAnalytics(stickerLocalized, packageName, hostPosition, section, positionInSection, source, whatsAppPackName, customText, categorySource, categoryId, sharingChannelSettings)

                val fileStickerFilled = serviceStickerDownload.downloadStickerSharingImage(stickerLocalized, DownloadPriority.HIGHEST.value, 1)
                val intent = StickerShareUtils.createSetWhatsAppForBusinessProfilePictureIntent(context, fileStickerFilled)
                context.startActivity(intent)
            }
            ShareTargetPackageName.CONTACT_PHOTO.packageName == packageName -> {
                sendStickerSharedAnalytics(stickerLocalized, packageName, hostPosition, section, positionInSection, source, whatsAppPackName, customText, categorySource, categoryId, sharingChannelSettings)

                val fileStickerFilled = serviceStickerDownload.downloadStickerSharingImage(stickerLocalized, DownloadPriority.HIGHEST.value, 1)
                val intent = StickerShareUtils.createSetContactPhotoIntent(context, fileStickerFilled)
                context.startActivity(intent)
            }
            else -> {
                // LocalEmoji stickers never use the SDK or deeplink branches below, and animated
                // ones skip the deeplink branch.
                val isLocalEmoji = stickerLocalized.emoji is LocalEmoji
                val isEmojiAnimated = stickerLocalized.emoji.isAnimated()
                when {
                    // Native wins over deeplink when a package is in both lists. Example:
                    // Messenger listed in both, remote animated emoji, goes to the SDK branch.
                    sharingChannelSettings.native.contains(packageName) && !isLocalEmoji && EXTERNAL_SDK_IMPLEMENTED_FOR.contains(packageName) -> {
                        shareStickerWithExternalSdk(context, activity, packageName, compressionFormat, stickerLocalized, "application")
                    }
                    sharingChannelSettings.deeplink.contains(packageName) && !isLocalEmoji && !isEmojiAnimated -> {
                        shareStickerWithFirebase(context, stickerLocalized, packageName)
                    }
                    else -> shareStickerWithIntent(context, packageName, compressionFormat, stickerLocalized, "application")
                }

                // Logged only after the chosen share call returns normally.
                sendStickerSharedAnalytics(stickerLocalized, packageName, hostPosition, section, positionInSection, source, whatsAppPackName, customText, categorySource, categoryId, sharingChannelSettings)
            }
        }
    }

    /**
     * Builds and sends the shared-sticker event. The share type comes only from the remote lists:
     * native before deeplink, anything else IMAGE. It does not depend on which branch actually
     * ran.
     */
    private fun sendStickerSharedAnalytics(
        stickerLocalized: Sticker,
        packageName: String,
        hostPosition: Int,
        section: Int,
        positionInSection: Int,
        source: MiraStickerSource,
        whatsAppPackName: String?,
        customText: String?,
        categorySource: MiraCategorySource,
        categoryId: String?,
        sharingChannelSettings: SharingChannelsSettingsApplication
    ) {
        val shareType = when {
            sharingChannelSettings.native.contains(packageName) -> MiraStickerShareType.NATIVE
            sharingChannelSettings.deeplink.contains(packageName) -> MiraStickerShareType.DEEPLINK
            else -> MiraStickerShareType.IMAGE
        }

        // A non-null customText marks a share from the sticker editor; it gets a separate event
        // without section or source data.
        if (customText != null) {
            mira.logEventStickerEditorStickerShared(packageName, hostPosition, customText, profileStorage.faceStyle.mira, shareType)
        } else {
            mira.logEventMainScreenStickerShared(source, packageName, hostPosition, positionInSection, section, stickerLocalized, shareType, profileStorage.faceStyle, whatsAppPackName, categorySource, categoryId)
        }
    }

    /**
     * Keyboard entry point. Branch order: SDK; a deeplink typed into the field; a deeplink sent by
     * text intent; an intent for packages in the forced-intent list; a content commit when the
     * editor supports it; otherwise an intent. Logging and the recent-sticker update run after the
     * chosen branch returns.
     */
    suspend fun shareEmojiFromKeyboard(
        context: Context,
        stickerLocalized: Sticker,
        packageName: String,
        editorInfo: EditorInfo,
        inputConnection: InputConnection?,
        isRecent: Boolean,
        position: Int,
        source: MiraKeyboardStickerSharedSource
    ) {
        displayWhatsAppMonetizationOnboardingIfRequired(context, profileStorage, packageName)

        // Unlike the fragment path, there is no development-build override here.
        if (repositoryRemoteConfig.isShowSharedStickerCounter) {
            profileStorage.incrementSharedStickersNumber()
            profileStorage.stickersSharedLastDateForGamification = ZonedDateTime.now()
        }
        // The commit formats the current editor declares, as integers; the format choice below
        // uses only whether 2 is present.
        val commitFormats = InputConnectionUtils.getSupportedCommitFormats(editorInfo)
        val isCommitContent = InputConnectionUtils.isContentCommitSupported(editorInfo)
        val sharingChannelSettings = repositoryRemoteConfig.getSharingChannelSettingsKeyboard()
        val emoji = stickerLocalized.emoji
        val isLocalEmoji = emoji is LocalEmoji
        val isEmojiAnimated = emoji.isAnimated()
        // 2 = GIF, 1 = PNG
        val format = when {
            // Example: an animated emoji in an editor that accepts only 1 gets 1, so a PNG is
            // committed.
            emoji.isAnimated() && commitFormats.contains(2) -> 2
            else -> 1
        }

        when {
            sharingChannelSettings.native.contains(packageName) && EXTERNAL_SDK_IMPLEMENTED_FOR.contains(packageName) && !isLocalEmoji -> {
                // No activity is passed, so the Messenger SDK branch cannot run from the keyboard;
                // this always ends up in shareStickerWithIntent.
                shareStickerWithExternalSdk(context, null, packageName, format, stickerLocalized, "keyboard")
            }
            sharingChannelSettings.deeplink.contains(packageName) && !isLocalEmoji && !isEmojiAnimated -> {
                // With the connection passed, the short link is typed into the current field and
                // falls back to a text intent only if the commit fails.
                shareStickerWithFirebase(context, stickerLocalized, packageName, inputConnection)
            }
            sharingChannelSettings.deeplinkIntent.contains(packageName) && !isLocalEmoji && !isEmojiAnimated -> {
                // Without a connection the link always goes out through a text intent to
                // packageName.
                shareStickerWithFirebase(context, stickerLocalized, packageName)
            }
            sharingChannelSettings.intent.contains(packageName) -> {
                shareEmojiFromKeyboardIntent(context, stickerLocalized, packageName)
            }
            isCommitContent -> {
                shareEmojiFromKeyboardCommit(context, stickerLocalized, format, packageName, editorInfo, inputConnection)
            }
            else -> shareEmojiFromKeyboardIntent(context, stickerLocalized, packageName)
        }

        // Same classification as sendStickerSharedAnalytics; packages from the deeplinkIntent and
        // intent lists are logged as IMAGE.
        val shareType = when {
            sharingChannelSettings.native.contains(packageName) -> MiraStickerShareType.NATIVE
            sharingChannelSettings.deeplink.contains(packageName) -> MiraStickerShareType.DEEPLINK
            else -> MiraStickerShareType.IMAGE
        }

        mira.logEventKeyboardStickerShared(packageName, emoji.isFriendmoji(), emoji.emotion, isRecent, emoji.isPaid(), position, emoji.language, profileStorage.faceStyle.mira, source, shareType)
        mira.logEventKeyboardStickerTapped(emoji.id, emoji.isFriendmoji(), emoji.emotion, packageName, position, source, emoji.language, isRecent)
        // Recorded asynchronously, so the recent list may update after this method has returned.
        coroutineScope.launch { repositoryEmoji.addRecentSticker(stickerLocalized) }
    }

    /**
     * Commits the image straight into the focused editor. The download and URI grant happen first.
     * If the connection is null the method returns before commitContent, and no counters change.
     */
    private suspend fun shareEmojiFromKeyboardCommit(
        context: Context,
        stickerLocalized: Sticker,
        format: Int,
        packageName: String,
        editorInfo: EditorInfo,
        inputConnection: InputConnection?
    ) {
        val emoji = stickerLocalized.emoji
        // Same mapping used by the Messenger path: 1 is PNG, 2 is GIF, anything else a wildcard
        // image type.
        val mimeType = when (format) {
            1 -> "image/png"
            2 -> "image/gif"
            else -> "image/*"
        }

        val fileStickerFilled = serviceStickerDownload.downloadStickerSharingImage(stickerLocalized, DownloadPriority.HIGHEST.value, format)

        val imageUri = FileProvider.getUriForFile(context, context.getString(R.string.fileprovider_authority), fileStickerFilled)
        context.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // A hosted, watermarked, white-background rendering in the same format, passed as the
        // content's link URI next to the local file.
        val imageLinkUri = stickerImageUrlBuilderFactory(stickerLocalized)
            .setBackgroundColor(Color.WHITE)
            .setHasWatermark(true)
            .setCompressionFormat(format)
            .build()

        val description = ClipDescription(emoji.emotion, arrayOf(mimeType))

        val inputContentInfoCompat = InputContentInfoCompat(imageUri, description, imageLinkUri.toUri())

        // On N_MR1 and later the commit carries a temporary read grant to the editor; on older
        // releases the target relies only on grantUriPermission above.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION else 0

        val inputConnectionLocal = inputConnection ?: return
        val isCommitContentSucceeded = InputConnectionCompat.commitContent(
            inputConnectionLocal,
            editorInfo,
            inputContentInfoCompat,
            flags,
            null
        )
        // A failed commit is only logged; the share counters below still increase.
        if (!isCommitContentSucceeded) {
            Timber.e(CommitContentFailedException(editorInfo.packageName, fileStickerFilled, imageUri, imageLinkUri))
        }
        mira.setAtLeastOneShareDone(true)
        profileStorage.incrementStickersSentTotal()
        profileStorage.incrementStickersSentKeyboard()
        if (emoji.isFriendmoji()) {
            profileStorage.setFriendmojiStickerShareDateFirst()
        } else {
            profileStorage.setMemojiStickerShareDateFirst()
        }
        profileStorage.setStickersShareDateLast()
        mira.stickersSentTotal = profileStorage.getStickersSentTotal()
    }

    /**
     * Picks the intent format by probing: it downloads the GIF and builds a share intent, then
     * checks whether any activity of packageName resolves it. Example: an animated emoji sent to
     * an app with no matching GIF handler falls back to format 1 and a PNG download.
     */
    private suspend fun shareEmojiFromKeyboardIntent(context: Context, stickerLocalized: Sticker, packageName: String) {
        // GIF only when the target app can receive the animated sticker, PNG otherwise
        val format: Int = if (!stickerLocalized.emoji.isAnimated()) {
            1
        } else {
            val fileStickerFilled = serviceStickerDownload.downloadStickerSharingImage(stickerLocalized, DownloadPriority.HIGHEST.value, 2)
            val intent = StickerShareUtils.createShareStickerIntent(context, packageName, fileStickerFilled, 2)
            val resolveInfo = context.packageManager.queryIntentActivities(intent, 0)
            val isPackageExists = resolveInfo.any { it.activityInfo.packageName == packageName }

            if (isPackageExists) 2 else 1
        }

        shareStickerWithIntent(context, packageName, format, stickerLocalized, "keyboard")
    }

    /**
     * Downloads in the requested format first, then branches on the target. Only the generic
     * branch updates profile counters and shared-item history. The shared-emoji mark is launched
     * for all three branches once the branch returns normally.
     */
    private suspend fun shareStickerWithIntent(context: Context, packageName: String, format: Int, stickerLocalized: Sticker, location: String) {
        val emoji = stickerLocalized.emoji
        val fileStickerFilled = serviceStickerDownload.downloadStickerSharingImage(stickerLocalized, DownloadPriority.HIGHEST.value, format)
        when (packageName) {
            ShareTargetPackageName.INSTAGRAM_STORIES.packageName -> {
                val authority = context.getString(R.string.fileprovider_authority)
                val imageUri = FileProvider.getUriForFile(context, authority, fileStickerFilled)
                val intent: Intent = createInstagramIntent(imageUri)
                // The grant goes to the Instagram package name, not the stories entry's name,
                // because the resolved activity belongs to that app.
                context.grantUriPermission(ShareTargetPackageName.INSTAGRAM.packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val act = context.packageManager.resolveActivity(intent, 0)
                // When nothing resolves the stories action the share does nothing and no error is
                // raised.
                if (act != null) context.startActivity(intent)
            }
            ShareTargetPackageName.MEDIA_STORE.packageName -> {
                // The media-store save ignores the incoming format and uses the emoji's own
                // animation to choose GIF or PNG.
                val mediaStoreFormat = if (emoji.isAnimated()) 2 else 1
                val fileMediaStore = serviceStickerDownload.downloadStickerSharingImage(stickerLocalized, DownloadPriority.HIGHEST.value, mediaStoreFormat)
                shareToMediaStore(fileMediaStore)
            }
            else -> {
                shareStickerGeneric(context, packageName, stickerLocalized, location, fileStickerFilled, format)
            }
        }
        coroutineScope.launch { repositoryEmoji.markEmojiShared(emoji) }
    }

    /**
     * Saves the image into a subfolder of the public Pictures directory. If permission is denied
     * it throws SecurityException, which propagates to the share caller. A same-named file is
     * overwritten, then a media-scan broadcast makes it visible. If any step throws, it inserts
     * the image through MediaStore instead.
     */
    suspend fun shareToMediaStore(fileStickerFilled: File) {
        // Only the first component of the permission result, the granted flag, is used.
        val (isPermissionGranted) = permissionRequestsManager.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!isPermissionGranted) throw SecurityException()

        try {
            var directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            directory.mkdirs()
            directory = File(directory, "Mirror")
            directory.mkdirs()
            val saveFile = File(directory, fileStickerFilled.name)
            fileStickerFilled.copyTo(saveFile, true)

            context.sendBroadcast(IntentUtils.createMediaScannerScanFileIntent(saveFile))
        } catch (e: Exception) {
            MediaStore.Images.Media.insertImage(context.contentResolver, fileStickerFilled.absolutePath, fileStickerFilled.name, "")
        }
    }

    /**
     * Shares a short dynamic link to add the sticker's face. It suspends until link creation
     * finishes, and a failed task surfaces as an exception from await, so nothing is shared. The
     * social preview uses a watermarked, white-background image URL. The link goes into the given
     * input connection if any, otherwise out through a text intent.
     */
    private suspend fun shareStickerWithFirebase(
        context: Context,
        stickerLocalized: Sticker,
        packageName: String,
        inputConnection: InputConnection? = null,
    ) {
        val stickerImageUrl = stickerImageUrlBuilderFactory(stickerLocalized)
            .setHasWatermark(true)
            .setBackgroundColor(Color.WHITE)
            .setIsFacebook(true)
            .build()

        val shortDynamicLinkTask = firebaseDynamicLinks
            .createDynamicLink()
            .setLink(
                "https://app-host.example/app/faces/add?face_id=${stickerLocalized.faceMyself.id}&image_url=${Uri.encode(stickerLocalized.faceMyself.iconUrl)}".toUri()
            )
            .setDomainUriPrefix("https://share-links.example")
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder(context.packageName)
                    .setMinimumVersion(578)
                    .build()
            )
            .setIosParameters(
                DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID")
                    .setAppStoreId("YOUR_APP_STORE_ID")
                    .setMinimumVersion("1.14.0")
                    .build()
            )
            .setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(context.getString(R.string.face_sharing_object_title))
                    .setDescription(context.getString(R.string.face_sharing_object_description))
                    .setImageUrl(stickerImageUrl.toUri())
                    .build()
            )
            .buildShortDynamicLink()

        Timber.tag("FIREBASE").d("Generating deeplink.")
        val shortLink = shortDynamicLinkTask
            .await()
            .shortLink
            .toString()
        Timber.tag("FIREBASE").d("Deeplink generated: $shortLink")

        when {
            inputConnection != null -> {
                Timber.tag("FIREBASE").d("InputConnection is not null. Trying to commit deeplink.")
                // newCursorPosition 1 places the cursor right after the inserted link.
                val isCommitted = inputConnection.commitText(shortLink, 1)
                when {
                    isCommitted -> {
                        Timber.tag("FIREBASE").d("Deeplink is commited.")
                    }
                    else -> {
                        Timber.tag("FIREBASE").d("Failed to commit deeplink. Sharing with intent.")
                        shareText(packageName, shortLink)
                    }
                }
            }
            else -> {
                Timber.tag("FIREBASE").d("InputConnection is null. Sharing with intent.")
                shareText(packageName, shortLink)
            }
        }
    }

    /**
     * Sends plain text via ACTION_SEND pinned to packageName, with the app name as subject.
     * NEW_TASK is required because the service's context is not an Activity.
     */
    private fun shareText(packageName: String, text: String) {
        val contentPackage = packageName
        val intent = Intent(Intent.ACTION_SEND)
        intent.setPackage(contentPackage)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, context.resources.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, text)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Builds the story intent: the sticker as an interactive asset over a white top and bottom
     * background, plus a content URL from resources. The read-grant flag here works alongside the
     * explicit grant in the caller.
     */
    private fun createInstagramIntent(uri: Uri): Intent {
        val intent = Intent("com.instagram.share.ADD_TO_STORY")
        intent.type = "image/*"
        intent.putExtra("interactive_asset_uri", uri)
        intent.putExtra("content_url", context.getString(R.string.branch_static_app_url))
        intent.putExtra("top_background_color", "#ffffff")
        intent.putExtra("bottom_background_color", "#ffffff")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

    /**
     * Starts a share intent, and only if startActivity returns does it update share counters,
     * first-share dates, the last-share date and the per-package shared-item record. Any
     * throwable, such as a missing handler, is logged and skips all of that. The keyboard counter
     * increases only when location equals "keyboard", ignoring case.
     */
    private fun shareStickerGeneric(context: Context, packageName: String, sticker: Sticker, location: String, fileStickerFilled: File, format: Int) {
        val intent = StickerShareUtils.createShareStickerIntent(context, packageName, fileStickerFilled, format)
        try {
            context.startActivity(intent)
            mira.setAtLeastOneShareDone(true)
            profileStorage.incrementStickersSentTotal()
            if ("keyboard".equals(location, true)) profileStorage.incrementStickersSentKeyboard()
            if (sticker.emoji.isFriendmoji()) {
                profileStorage.setFriendmojiStickerShareDateFirst()
            } else {
                profileStorage.setMemojiStickerShareDateFirst()
            }
            profileStorage.setStickersShareDateLast()
            repositorySharedItem.updateSharedItem(packageName)
            // Copied after the increments so analytics see the new total.
            mira.stickersSentTotal = profileStorage.getStickersSentTotal()
        } catch (th: Throwable) {
            Timber.e(ShareFilledStickerException(th))
        }
    }

    /**
     * The Messenger SDK branch runs only for Messenger with a non-null activity. Any other
     * package, or a call from the keyboard, goes to shareStickerWithIntent with the same format
     * and location.
     */
    private suspend fun shareStickerWithExternalSdk(
        context: Context,
        activity: Activity?,
        packageName: String,
        format: Int,
        stickerLocalized: Sticker,
        location: String
    ) {
        if (ShareTargetPackageName.FACEBOOK_MESSENGER.packageName == packageName && activity != null) {
            val fileStickerFilled = serviceStickerDownload.downloadStickerSharingImage(stickerLocalized, DownloadPriority.HIGHEST.value, format)

            val authority = context.getString(R.string.fileprovider_authority)
            val imageUri = FileProvider.getUriForFile(context, authority, fileStickerFilled)
            context.grantUriPermission(ShareTargetPackageName.FACEBOOK_MESSENGER.packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val mimeType = when (format) {
                1 -> "image/png"
                2 -> "image/gif"
                else -> "image/*"
            }

            val shareToMessengerParams = ShareToMessengerParams.newBuilder(imageUri, mimeType).build()
            // The SDK call needs the activity, which is why keyboard shares can never reach this
            // line.
            MessengerUtils.shareToMessenger(activity, REQUEST_CODE_SHARE_TO_MESSENGER, shareToMessengerParams)
        } else {
            shareStickerWithIntent(context, packageName, format, stickerLocalized, location)
        }
    }

    /**
     * For any of the four WhatsApp-family package names, it increments the persisted share count
     * and then enqueues the monetization worker. Whether the onboarding actually appears depends
     * on that worker.
     */
    private fun displayWhatsAppMonetizationOnboardingIfRequired(
        context: Context,
        profileStorage: ProfileStorage,
        packageName: String
    ) {
        val isWhatsAppSharing = when (packageName) {
            ShareTargetPackageName.WHATSAPP.packageName,
            ShareTargetPackageName.WHATSAPP_PROFILE.packageName,
            ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName,
            ShareTargetPackageName.WHATSAPP_FOR_BUSINESS_PROFILE.packageName -> true
            else -> false
        }
        if (isWhatsAppSharing) {
            profileStorage.whatsAppSharesCount += 1
            LocalNotificationWhatsAppMonetizationWorker.enqueue(context, profileStorage)
        }
    }
}
