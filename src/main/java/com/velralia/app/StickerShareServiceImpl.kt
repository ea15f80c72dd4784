/*
 * Shares a sticker to a chosen target, either from the app's screens or from the keyboard, and
 * records each share. The two sticker entry points first count shares to the WHATSAPP targets,
 * which may queue a monetisation notification. They then pick a path from the package name and the
 * remote-config channel lists: the FACEBOOK_MESSENGER SDK, a dynamic link sent as text, a content
 * commit into the editor, or an intent carrying a rendered image file. Files come from
 * StickerImageRepository in a format code (1 PNG, 2 GIF, 3 WebP) and are exposed through a
 * FileProvider URI. The commit and generic-intent paths then update counters in ProfileStorage and
 * totals in mira.
 */
package com.velralia.app

import android.Manifest
import android.app.Activity
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.content.FileProvider
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import com.facebook.messenger.MessengerUtils
import com.facebook.messenger.ShareToMessengerParams
import com.velralia.app.feature.friendmoji.AddFaceUrlRepository
import com.velralia.app.workers.notification.local.LocalNotificationWhatsAppMonetizationWorker
import com.velralia.core.ApplicationContext
import com.velralia.core.DynamicLinksService
import com.velralia.core.IntentUtils
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerShareService
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.LocalEmoji
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.SharingChannelsSettingsApplication
import com.velralia.core.data.Sticker
import com.velralia.core.data.mira
import com.velralia.core.data.repository.ApplicationNameRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.exception.ShareFilledStickerException
import com.velralia.core.extension.logEventMainScreenStickerShared
import com.velralia.core.keyboard.InputConnectionUtils
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.network.DownloadPriority
import com.velralia.core.utils.StickerShareUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraKeyboardStickerSharedSource
import com.velralia.mira.MiraStickerShareType
import com.velralia.mira.MiraStickerSource
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Constructor arguments supply config, billing, URL and permission collaborators. The remaining
 * dependencies are delegated properties resolved through the Kodein container nearest the
 * application context, so each is looked up on first use rather than at construction.
 */
class StickerShareServiceImpl(
    private val context: ApplicationContext,

    private val permissionRequestsManager: PermissionRequestsManager,

    private val repositoryEmoji: EmojiRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryBilling: BillingRepository,
    private val repositoryStickerImageUrl: StickerImageUrlRepository,
    private val repositoryAddFaceUrl: AddFaceUrlRepository,
    private val applicationNameRepository: ApplicationNameRepository
) : StickerShareService {

    private val kodein: Kodein by closestKodein(context)

    private val mira: Mira by kodein.instance()

    private val repositoryStickerImage: StickerImageRepository by kodein.instance()
    private val profileStorage: ProfileStorage by kodein.instance()
    private val repositorySharedItem: SharedItemRepository by kodein.instance()
    private val serviceDynamicLinks: DynamicLinksService by kodein.instance()

    /**
     * Named binding; the getUriForFile calls below fail unless this matches an authority the app
     * declares for its FileProvider.
     */
    private val fileProviderAuthority: String by kodein.instance("fileProviderAuthority")

    /**
     * A SupervisorJob keeps one failed child from cancelling the scope, so later shared-at updates
     * can still be launched.
     */
    private val coroutineContext = SupervisorJob()
    /**
     * Nothing in this class cancels the scope, so launched updates outlive the coroutine that
     * started them.
     */
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    /**
     * Shares from the app screens. The two WHATSAPP profile targets and CONTACT_PHOTO log
     * analytics first and then start a set-picture intent. Every other target is shared first and
     * logged afterwards, so an exception thrown while sharing skips the log.
     */
    override suspend fun shareStickerFromFragment(
        activity: Activity?,
        packageName: String,
        hostPosition: Int,
        compressionFormat: Int,
        stickerLocalized: Sticker,
        section: Int,
        positionInSection: Int,
        source: MiraStickerSource,
        whatsAppPackName: String?,
        customText: String?,
        categorySource: MiraCategorySource?,
        categoryId: String?
    ) {
        // Runs for every packageName; only the four WHATSAPP targets are counted or can enqueue
        // the notification.
        displayWhatsAppMonetizationOnboardingIfRequired(context, profileStorage, packageName)

        // Read once and passed to the analytics call, so routing and the logged share type use the
        // same lists.
        val channelsSettingsApplication = repositoryRemoteConfig.sharingChannelSettings

        when {
            ShareTargetPackageName.WHATSAPP_PROFILE.packageName == packageName -> {
                sendStickerSharedAnalytics(
                    stickerLocalized,
                    packageName,
                    hostPosition,
                    section,
                    positionInSection,
                    source,
                    whatsAppPackName,
                    customText,
                    categorySource,
                    categoryId,
                    channelsSettingsApplication
                )

                // Format 1 (PNG) is used here instead of compressionFormat; the other profile and
                // contact branches do the same.
                val fileStickerFilled = repositoryStickerImage.getStickerSharingImageFile(
                    stickerLocalized,
                    DownloadPriority.HIGHEST.value,
                    1
                )

                val intent = StickerShareUtils.createSetWhatsAppProfilePictureIntent(
                    context,
                    fileStickerFilled
                )

                context.startActivity(intent)
            }
            // Same flow as the branch above, but with the business-profile picture intent.
            ShareTargetPackageName.WHATSAPP_FOR_BUSINESS_PROFILE.packageName == packageName -> {
                sendStickerSharedAnalytics(
                    stickerLocalized,
                    packageName,
                    hostPosition,
                    section,
                    positionInSection,
                    source,
                    whatsAppPackName,
                    customText,
                    categorySource,
                    categoryId,
                    channelsSettingsApplication
                )

                val fileStickerFilled = repositoryStickerImage.getStickerSharingImageFile(
                    stickerLocalized,
                    DownloadPriority.HIGHEST.value,
                    1
                )

                val intent = StickerShareUtils.createSetWhatsAppForBusinessProfilePictureIntent(
                    context,
                    fileStickerFilled
                )

                context.startActivity(intent)
            }
            // Same flow again, with the intent that sets a contact photo.
            ShareTargetPackageName.CONTACT_PHOTO.packageName == packageName -> {
                sendStickerSharedAnalytics(
                    stickerLocalized,
                    packageName,
                    hostPosition,
                    section,
                    positionInSection,
                    source,
                    whatsAppPackName,
                    customText,
                    categorySource,
                    categoryId,
                    channelsSettingsApplication
                )

                val fileStickerFilled = repositoryStickerImage.getStickerSharingImageFile(
                    stickerLocalized,
                    DownloadPriority.HIGHEST.value,
                    1
                )

                val intent = StickerShareUtils.createSetContactPhotoIntent(
                    context,
                    fileStickerFilled
                )

                context.startActivity(intent)
            }
            else -> {
                // LocalEmoji stickers fail both the SDK and deeplink conditions, so they always
                // reach the intent path.
                val isEmojiCustom = stickerLocalized.emoji is LocalEmoji

                val isAnimated = stickerLocalized.emoji.isAnimated

                when {
                    // Order matters. A package in both native and deeplink goes native when an SDK
                    // path exists. A native-listed package outside EXTERNAL_SDK_IMPLEMENTED_FOR
                    // falls through to the deeplink test and then to the intent path.
                    channelsSettingsApplication.native.contains(packageName)
                            && !isEmojiCustom
                            && EXTERNAL_SDK_IMPLEMENTED_FOR.contains(packageName) -> {
                        shareStickerWithExternalSdk(context, activity, packageName, compressionFormat, stickerLocalized, "application")
                    }
                    channelsSettingsApplication.deeplink.contains(packageName)
                            && !isEmojiCustom
                            && !isAnimated -> {
                        // No InputConnection is passed here, so the link is always sent as a text
                        // share intent.
                        shareStickerWithFirebase(context, stickerLocalized, packageName)
                    }
                    else -> {
                        shareStickerWithIntent(context, packageName, compressionFormat, stickerLocalized, "application")
                    }
                }

                sendStickerSharedAnalytics(
                    stickerLocalized,
                    packageName,
                    hostPosition,
                    section,
                    positionInSection,
                    source,
                    whatsAppPackName,
                    customText,
                    categorySource,
                    categoryId,
                    channelsSettingsApplication
                )
            }
        }
    }

    /**
     * Derives the share type from list membership, with native checked before deeplink. It then
     * logs an editor event when customText is present, or a main-screen event otherwise. The type
     * follows membership alone: a LocalEmoji sticker whose package is in native is logged NATIVE,
     * although it was sent by intent.
     */
    private fun sendStickerSharedAnalytics(
        sticker: Sticker,
        packageName: String,
        hostPosition: Int,
        section: Int,
        positionInSection: Int,
        stickerSource: MiraStickerSource,
        whatsAppPackName: String?,
        customText: String?,
        categorySource: MiraCategorySource?,
        categoryId: String?,
        channelsSettingsApplication: SharingChannelsSettingsApplication
    ) {
        val shareType = when {
            channelsSettingsApplication.native.contains(packageName) -> MiraStickerShareType.NATIVE
            channelsSettingsApplication.deeplink.contains(packageName) -> MiraStickerShareType.DEEPLINK
            else -> MiraStickerShareType.IMAGE
        }

        // Any non-null customText selects the editor event, which does not record source, section,
        // sticker, pack name or category.
        if (customText != null) {
            mira.logEventStickerEditorStickerShared(
                packageName,
                hostPosition,
                customText,
                profileStorage.faceStyle.mira,
                shareType
            )
        } else {
            mira.logEventMainScreenStickerShared(
                stickerSource,
                packageName,
                hostPosition,
                positionInSection,
                section,
                sticker,
                shareType,
                profileStorage.faceStyle,
                whatsAppPackName,
                categorySource,
                categoryId,
            )
        }
    }

    /**
     * Shares from the keyboard. It picks a format the focused editor accepts and routes by the
     * keyboard channel lists. It then logs analytics and records shared-at in the background.
     */
    override suspend fun shareEmojiFromKeyboard(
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

        // Format codes the editor accepts; they only matter for animated stickers.
        val supportedFormats = InputConnectionUtils.getSupportedCommitFormats(editorInfo)

        val isContentCommitSupported = InputConnectionUtils.isContentCommitSupported(editorInfo)

        val channelsSettingsKeyboard = repositoryRemoteConfig.sharingChannelSettingsKeyboard

        val isEmojiCustom = stickerLocalized.emoji is LocalEmoji

        val isAnimated = stickerLocalized.emoji.isAnimated

        // Compression formats: 1 - PNG, 2 - GIF, 3 - WebP
        val compressionFormat = when {
            // Animated KENGA and ANIME prefer GIF and MAU prefers WebP, each falling back to PNG
            // when the editor doesn't list it. For example, an animated MAU sticker with supported
            // formats {1, 2} gets 1. The style when has no else, so a new FaceStyle value must be
            // handled in each of these expressions.
            stickerLocalized.emoji.isAnimated -> when (stickerLocalized.faceMyself.style) {
                FaceStyle.KENGA,
                FaceStyle.ANIME -> {
                    if (supportedFormats.contains(2))
                        2
                    else
                        1
                }
                FaceStyle.MAU -> {
                    if (supportedFormats.contains(3))
                        3
                    else
                        1
                }
            }
            else -> 1
        }

        when {
            // Checked in order: native with SDK, deeplink committed into the field,
            // deeplinkIntent, the intent list, content commit, then intent. For example, a static
            // non-local sticker whose package is in both the deeplink and intent lists takes the
            // deeplink path.
            channelsSettingsKeyboard.native.contains(packageName)
                    && EXTERNAL_SDK_IMPLEMENTED_FOR.contains(packageName)
                    && !isEmojiCustom -> {
                shareStickerWithExternalSdk(context, null, packageName, compressionFormat, stickerLocalized, "keyboard")
            }
            channelsSettingsKeyboard.deeplink.contains(packageName)
                    && !isEmojiCustom
                    && !isAnimated -> {
                // Passing the connection lets the link be typed straight into the field. The
                // deeplinkIntent branch omits it, so its link always goes through a text share
                // intent.
                shareStickerWithFirebase(context, stickerLocalized, packageName, inputConnection)
            }
            channelsSettingsKeyboard.deeplinkIntent.contains(packageName)
                    && !isEmojiCustom
                    && !isAnimated -> {
                shareStickerWithFirebase(context, stickerLocalized, packageName)
            }
            // Membership in the intent list wins over content commit even when the editor supports
            // commit.
            channelsSettingsKeyboard.intent.contains(packageName) -> {
                shareEmojiFromKeyboardIntent(context, stickerLocalized, packageName)
            }
            isContentCommitSupported -> {
                shareEmojiFromKeyboardCommit(context, stickerLocalized, compressionFormat, packageName, editorInfo, inputConnection)
            }
            else -> {
                shareEmojiFromKeyboardIntent(context, stickerLocalized, packageName)
            }
        }

        // deeplinkIntent, intent and commit shares are all logged as IMAGE unless the package is
        // also in native or deeplink.
        val shareType = when {
            channelsSettingsKeyboard.native.contains(packageName) -> MiraStickerShareType.NATIVE
            channelsSettingsKeyboard.deeplink.contains(packageName) -> MiraStickerShareType.DEEPLINK
            else -> MiraStickerShareType.IMAGE
        }

        mira.logEventKeyboardStickerShared(
            packageName,
            stickerLocalized.emoji.isFriendmoji,
            stickerLocalized.emoji.emotion,
            isRecent,
            stickerLocalized.emoji.isPaid,
            position,
            stickerLocalized.emoji.language,
            profileStorage.faceStyle.mira,
            source,
            shareType
        )

        // Launched on the class scope, so the caller doesn't wait for the write.
        coroutineScope.launch {
            repositoryEmoji.updateStickerSharedAt(stickerLocalized.emoji)
        }
    }

    /**
     * Renders the sticker in the chosen format and exposes it through the FileProvider. It commits
     * the image to the editor with the remote image URL as its link, then advances the send
     * counters.
     */
    private suspend fun shareEmojiFromKeyboardCommit(
        context: Context,
        sticker: Sticker,
        compressionFormat: Int,
        packageName: String,
        editorInfo: EditorInfo,
        connection: InputConnection?
    ) {
        val emoji = sticker.emoji

        // Must agree with the format the file is rendered in; unknown codes get a wildcard image
        // type.
        val mimeType = when (compressionFormat) {
            1 -> "image/png"
            3 -> "image/webp"
            2 -> "image/gif"
            else -> "image/*"
        }

        val fileStickerFilled = repositoryStickerImage.getStickerSharingImageFile(
            sticker,
            DownloadPriority.HIGHEST.value,
            compressionFormat
        )

        val uriStickerFilled = FileProvider.getUriForFile(context, fileProviderAuthority, fileStickerFilled)

        // Explicit grant to the target package, alongside the flag passed to commitContent.
        context.grantUriPermission(packageName, uriStickerFilled, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        val stickerImageUrl = repositoryStickerImageUrl.getStickerImageUrl(
            sticker = sticker,
            // No background colour asked: a transparent image.
            compressionFormat = compressionFormat,
            size = -1
        )

        // The emotion becomes the description label, and the third argument is the content's link
        // URI.
        val inputContentInfo = InputContentInfoCompat(
            uriStickerFilled,
            ClipDescription(emoji.emotion, arrayOf(mimeType)),
            Uri.parse(stickerImageUrl)
        )

        // With no connection nothing is committed and no counter changes, though the file has
        // already been rendered and permission granted.
        if (connection == null) {
            return
        }

        // The counters below advance whatever commitContent returns.
        InputConnectionCompat.commitContent(
            connection,
            editorInfo,
            inputContentInfo,
            Intent.FLAG_GRANT_READ_URI_PERMISSION,
            null
        )

        // Keyboard commits bump both the total and the keyboard counters. The first-date setter is
        // chosen by isFriendmoji.
        mira.setAtLeastOneShareDone(true)

        profileStorage.incrementStickersSentTotal()
        profileStorage.incrementStickersSentKeyboard()

        if (emoji.isFriendmoji) {
            profileStorage.setFriendmojiStickerShareDateFirst()
        } else {
            profileStorage.setMemojiStickerShareDateFirst()
        }

        profileStorage.setStickersShareDateLast()

        // The total is read after incrementing, so mira receives the updated count.
        mira.setStickersSentTotal(profileStorage.getStickersSentTotal())
    }

    /**
     * Picks the format for an intent share. Static stickers use PNG. Animated ones use their
     * style's format only if some activity of packageName accepts the share intent built for that
     * file, else PNG. For example, an animated ANIME sticker whose target resolves nothing for the
     * GIF intent is sent as format 1.
     */
    private suspend fun shareEmojiFromKeyboardIntent(
        context: Context,
        sticker: Sticker,
        packageName: String
    ) {
        var compressionFormat = 1

        if (sticker.emoji.isAnimated) {
            compressionFormat = when (sticker.faceMyself.style) {
                FaceStyle.KENGA,
                FaceStyle.ANIME -> 2
                FaceStyle.MAU -> 3
            }

            // This file is rendered only to build the probe intent below; shareStickerWithIntent
            // fetches the file it actually sends.
            val fileStickerFilled = repositoryStickerImage.getStickerSharingImageFile(
                sticker,
                DownloadPriority.HIGHEST.value,
                compressionFormat
            )

            val intent = StickerShareUtils.createShareStickerIntent(
                context,
                packageName,
                fileStickerFilled,
                compressionFormat
            )

            val resolveInfoList = context.packageManager
                .queryIntentActivities(intent, 0)

            // Results are kept only when they belong to the target package.
            val resolveInfo = resolveInfoList
                .firstOrNull { it.activityInfo.packageName == packageName }

            if (resolveInfo == null) {
                compressionFormat = 1
            }
        }

        shareStickerWithIntent(context, packageName, compressionFormat, sticker, "keyboard")
    }

    /**
     * Chooses the file to send. WEBP_PACKAGES always get format 3 whatever compressionFormat is.
     * Packages in the remote list of targets without a transparent background get an opaque
     * render, and all others the requested format. It then routes to stories, gallery or a generic
     * share and records shared-at in every branch that returns normally.
     */
    private suspend fun shareStickerWithIntent(
        context: Context,
        packageName: String,
        compressionFormat: Int,
        sticker: Sticker,
        source: String
    ) {
        val fileStickerFilled: File

        fileStickerFilled = when {
            WEBP_PACKAGES.contains(packageName) -> {
                repositoryStickerImage.getStickerSharingImageFile(
                    sticker,
                    DownloadPriority.HIGHEST.value,
                    3
                )
            }
            repositoryRemoteConfig.getShareTargetsWithoutTransparentBackground().contains(packageName) -> {
                repositoryStickerImage.getStickerSharingImageFile(
                    sticker,
                    DownloadPriority.HIGHEST.value,
                    compressionFormat,
                    isTransparent = false
                )
            }
            else -> {
                repositoryStickerImage.getStickerSharingImageFile(
                    sticker,
                    DownloadPriority.HIGHEST.value,
                    compressionFormat
                )
            }
        }

        val emoji = sticker.emoji

        when {
            // Starts only if resolveActivity finds a handler; otherwise nothing is shown and no
            // counters change, but shared-at is still recorded below.
            ShareTargetPackageName.INSTAGRAM_STORIES.packageName == packageName -> {
                val uri = FileProvider.getUriForFile(context, fileProviderAuthority, fileStickerFilled)

                val intent = createInstagramIntent(uri)

                // Permission goes to the INSTAGRAM package, not the INSTAGRAM_STORIES value used
                // for routing.
                context.grantUriPermission(ShareTargetPackageName.INSTAGRAM.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

                val resolveInfo = context.packageManager.resolveActivity(intent, 0)

                if (resolveInfo != null) {
                    context.startActivity(intent)
                }
            }
            ShareTargetPackageName.MEDIA_STORE.packageName == packageName -> {
                // Re-derived from the sticker alone, so compressionFormat and the file chosen
                // above are not used. Animated KENGA and ANIME are saved as GIF, MAU as WebP, and
                // static stickers as PNG.
                val compressionFormat = when {
                    emoji.isAnimated -> when (sticker.faceMyself.style) {
                        FaceStyle.KENGA,
                        FaceStyle.ANIME -> 2
                        FaceStyle.MAU -> 3
                    }
                    else -> 1
                }
                val fileImageGallery = repositoryStickerImage.getStickerSharingImageFile(
                    sticker,
                    DownloadPriority.HIGHEST.value,
                    compressionFormat
                )

                // A denied permission throws SecurityException out of this method and skips the
                // shared-at update below.
                shareToMediaStore(fileImageGallery)
            }
            else -> {
                shareStickerGeneric(context, packageName, sticker, source, fileStickerFilled, compressionFormat)
            }
        }

        coroutineScope.launch {
            repositoryEmoji.updateStickerSharedAt(emoji)
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE. If granted, it copies the file into Pictures/Mirror and
     * broadcasts a media-scan intent for the copy. Any exception in that block falls back to
     * MediaStore insertImage, and exceptions from the fallback propagate. Denial throws
     * SecurityException.
     */
    override suspend fun shareToMediaStore(file: File) {
        // Only the first component of the result, the grant flag, is used.
        val (isGranted) = permissionRequestsManager.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        when {
            isGranted -> {
                try {
                    val picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    // mkdirs returns false when the directory already exists; the result is not
                    // needed because the copy below reports real failures.
                    picturesDirectory.mkdirs()

                    val subfolder = File(picturesDirectory, "Mirror")
                    subfolder.mkdirs()

                    val subfolderFile = File(subfolder, file.name)

                    // Overwrite is on, so sharing the same sticker again replaces the earlier
                    // copy.
                    file.copyTo(subfolderFile, true)

                    context.sendBroadcast(IntentUtils.createMediaScannerScanFileIntent(subfolderFile))
                } catch (throwable: Exception) {
                    MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, file.name, "")
                }
            }
            else -> {
                throw SecurityException()
            }
        }
    }

    /**
     * Builds a dynamic link whose deep link adds this sticker's face and whose preview is the
     * watermarked sticker image URL. The link is typed into the connection when one is given and
     * accepts it; otherwise it is sent as text to packageName.
     */
    private suspend fun shareStickerWithFirebase(
        context: Context,
        sticker: Sticker,
        packageName: String,
        connection: InputConnection? = null
    ) {
        val tag = "FIREBASE"

        val uriStickerImage = repositoryStickerImageUrl.getStickerImageUrl(
            // The link preview carries the watermark, as the app's own share service made it.
            sticker = sticker,
            size = -1,
            hasWatermark = true
        )

        // This URL becomes the deep link inside the dynamic link.
        val uriAddFace = repositoryAddFaceUrl.create(sticker.faceMyself)

        Timber.tag(tag).d("Generating deeplink.")

        val deeplink = serviceDynamicLinks.createDynamicLink(
            title = context.getString(R.string.face_sharing_object_title),
            description = context.getString(R.string.face_sharing_object_description),
            deeplinkUri = Uri.parse(uriAddFace),
            imageUri = Uri.parse(uriStickerImage)
        ).toString()

        Timber.tag(tag).d("Deeplink generated: $deeplink")

        if (connection != null) {
            Timber.tag(tag).d("InputConnection is not null. Trying to commit deeplink.")

            // Cursor position 1 places the cursor after the inserted link. False means the
            // connection no longer accepts text, so the intent path takes over.
            val isCommited = connection.commitText(deeplink, 1)

            if (isCommited) {
                Timber.tag(tag).d("Deeplink is commited.")
            } else {
                Timber.tag(tag).d("Failed to commit deeplink. Sharing with intent.")

                shareText(packageName, deeplink)
            }
        } else {
            Timber.tag(tag).d("InputConnection is null. Sharing with intent.")

            shareText(packageName, deeplink)
        }
    }

    /**
     * Sends plain text only to packageName, with the app name as subject. NEW_TASK is needed
     * because the start doesn't come from an Activity, and a missing handler throws from
     * startActivity.
     */
    private fun shareText(packageName: String, text: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            `package` = packageName
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, applicationNameRepository.applicationName)
            putExtra(Intent.EXTRA_TEXT, text)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(intent)
    }

    /**
     * The sticker URI is the interactive asset, the content URL comes from string resources, and
     * both background colours are white. The caller also grants read access explicitly.
     */
    private fun createInstagramIntent(uri: Uri): Intent {
        val intent = Intent("com.instagram.share.ADD_TO_STORY").apply {
            type = "image/*"
            putExtra("interactive_asset_uri", uri)
            putExtra("content_url", context.getString(R.string.branch_static_app_url))
            putExtra("top_background_color", "#ffffff")
            putExtra("bottom_background_color", "#ffffff")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return intent
    }

    /**
     * Builds the share intent and starts it. Only if startActivity returns does it update
     * counters, the shared-item record for packageName and mira's total. Any Throwable, including
     * one from those updates, is logged wrapped in ShareFilledStickerException and not rethrown.
     */
    private suspend fun shareStickerGeneric(
        context: Context,
        packageName: String,
        sticker: Sticker,
        source: String,
        fileStickerFilled: File,
        compressionFormat: Int
    ) {
        val intent = StickerShareUtils.createShareStickerIntent(
            context,
            packageName,
            fileStickerFilled,
            compressionFormat
        )
        try {
            context.startActivity(intent)
            mira.setAtLeastOneShareDone(true)

            profileStorage.incrementStickersSentTotal()

            // Only the keyboard source bumps the keyboard counter; the "application" source counts
            // toward the total alone.
            if ("keyboard".equals(source, ignoreCase = true)) {
                profileStorage.incrementStickersSentKeyboard()
            }

            if (sticker.emoji.isFriendmoji) {
                profileStorage.setFriendmojiStickerShareDateFirst()
            } else {
                profileStorage.setMemojiStickerShareDateFirst()
            }

            profileStorage.setStickersShareDateLast()

            repositorySharedItem.updateSharedItem(packageName)

            mira.setStickersSentTotal(profileStorage.getStickersSentTotal())
        } catch (throwable: Throwable) {
            Timber.e(ShareFilledStickerException(throwable))
        }
    }

    /**
     * Only FACEBOOK_MESSENGER with a non-null activity uses MessengerUtils. Keyboard calls pass a
     * null activity and so always fall back to the intent path. The SDK path updates no counters.
     */
    private suspend fun shareStickerWithExternalSdk(
        context: Context,
        activity: Activity?,
        packageName: String,
        compressionFormat: Int,
        sticker: Sticker,
        source: String
    ) {
        when {
            ShareTargetPackageName.FACEBOOK_MESSENGER.packageName == packageName && activity != null -> {
                val fileStickerFilled = repositoryStickerImage.getStickerSharingImageFile(
                    sticker,
                    DownloadPriority.HIGHEST.value,
                    compressionFormat
                )

                val uriStickerFilled = FileProvider.getUriForFile(context, fileProviderAuthority, fileStickerFilled)

                context.grantUriPermission(ShareTargetPackageName.FACEBOOK_MESSENGER.packageName, uriStickerFilled, Intent.FLAG_GRANT_READ_URI_PERMISSION)

                // Same format-to-MIME mapping as the keyboard commit path.
                val mimeType = when (compressionFormat) {
                    1 -> "image/png"
                    3 -> "image/webp"
                    2 -> "image/gif"
                    else -> "image/*"
                }

                val params = ShareToMessengerParams.newBuilder(uriStickerFilled, mimeType).build()

                // The request code identifies this share in the activity's result callback.
                MessengerUtils.shareToMessenger(activity, REQUEST_CODE_SHARE_TO_MESSENGER, params)
            }
            else -> {
                shareStickerWithIntent(context, packageName, compressionFormat, sticker, source)
            }
        }
    }

    /**
     * Counts shares to the four WHATSAPP targets in the given profileStorage. For users without
     * premium, it enqueues the monetisation notification worker on every such share. Both callers
     * pass the class's own profileStorage.
     */
    private fun displayWhatsAppMonetizationOnboardingIfRequired(
        context: Context,
        profileStorage: ProfileStorage,
        packageName: String
    ) {
        if (packageName == ShareTargetPackageName.WHATSAPP.packageName
            || packageName == ShareTargetPackageName.WHATSAPP_PROFILE.packageName
            || packageName == ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName
            || packageName == ShareTargetPackageName.WHATSAPP_FOR_BUSINESS_PROFILE.packageName
        ) {
            profileStorage.whatsAppSharesCount += 1

            val isPremiumPurchased = repositoryBilling.hasPremium

            if (!isPremiumPurchased) {
                LocalNotificationWhatsAppMonetizationWorker.enqueue(context, profileStorage)
            }
        }
    }

    companion object {
        private const val REQUEST_CODE_SHARE_TO_MESSENGER = 14634

        /**
         * Packages with a dedicated SDK path in shareStickerWithExternalSdk; native-listed
         * packages outside this set use the deeplink or intent paths.
         */
        private val EXTERNAL_SDK_IMPLEMENTED_FOR = setOf(ShareTargetPackageName.FACEBOOK_MESSENGER.packageName)

        /**
         * Targets that always receive a WebP file in shareStickerWithIntent.
         */
        private val WEBP_PACKAGES = setOf(
            ShareTargetPackageName.TELEGRAM.packageName,
            ShareTargetPackageName.TELEGRAM_X.packageName
        )
    }
}
