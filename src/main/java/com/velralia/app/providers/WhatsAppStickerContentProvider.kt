/*
 * Serves sticker packs to an external sticker client through the ContentProvider interface: query
 * returns cursors describing all packs, one pack or one pack's stickers, and openAssetFile streams
 * sticker and tray icon images. Both entry points, and getType, first call initialize to register
 * URI patterns on the shared MATCHER, then dispatch on the matched code. Pack and emoji data come
 * from the injected repository, and images are rendered through the download service from the
 * stored faces plus the requested emoji. When data is missing or image preparation fails, a
 * bundled stub asset is served instead. Insert, update and delete throw unconditionally, so the
 * provider is read-only.
 */
package com.velralia.app.providers

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.UriMatcher
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor

import com.velralia.core.StickerDownloadService
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackWhatsAppMetadata
import com.velralia.core.data.repository.StickerPackWhatsAppRepository
import com.velralia.core.network.DownloadPriority

import java.io.FileNotFoundException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class WhatsAppStickerContentProvider : ContentProvider(), KodeinAware {

    companion object {

        private const val AUTHORITY = "com.faceapp.sticker.whatsapp.stickers"

        /**
         * Held in the companion object, so one matcher is shared by every provider instance; its
         * patterns are added lazily by initialize rather than here.
         */
        private val MATCHER = UriMatcher(UriMatcher.NO_MATCH)
        const val STICKERS_ASSET = "stickers_asset"

        private const val GOOGLE_PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=com.faceapp.sticker"
        private const val APPLE_APP_STORE_LINK = "https://itunes.apple.com/us/app/apple-store/id0000000000"

        private const val PUBLISHER = "Sample Publisher"
        private const val PUBLISHER_WEBSITE = "https://www.publisher.example/"
        private const val PUBLISHER_EMAIL = "mail@publisher.example"
        private const val PRIVACY_POLICY_WEBSITE = "https://www.publisher.example/privacy/"
        private const val LICENSE_AGREENMENT_WEBSITE = "https://www.publisher.example/terms/"
        private const val TRAY_IMAGE_FILE = "tray_icon.png"

        const val STICKERS = "stickers"

        const val METADATA = "metadata"

        const val CONTENT_SCHEME = "content"

        /**
         * Content URI of the all-packs listing, which MATCHER maps to METADATA_CODE.
         */
        val AUTHORITY_URI: Uri = Uri.Builder().scheme(CONTENT_SCHEME).authority(AUTHORITY).appendPath(METADATA).build()

        /**
         * Match codes that MATCHER returns; query handles codes 1 to 3, openAssetFile handles 4
         * and 5, and getType handles all five.
         */
        private const val METADATA_CODE = 1

        private const val METADATA_CODE_FOR_SINGLE_PACK = 2

        private const val STICKERS_CODE = 3

        private const val STICKERS_ASSET_CODE = 4

        private const val STICKER_PACK_TRAY_ICON_CODE = 5

        /**
         * Column names of the cursors built below; the order in which they are declared in
         * createStickerPackInfoCursor fixes each cell's position.
         */
        const val STICKER_PACK_IDENTIFIER_IN_QUERY = "sticker_pack_identifier"
        const val STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name"
        const val STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher"

        const val STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon"
        const val ANDROID_APP_DOWNLOAD_LINK_IN_QUERY = "android_play_store_link"
        const val IOS_APP_DOWNLOAD_LINK_IN_QUERY = "ios_app_download_link"

        const val KEY_PUBLISHER_EMAIL = "sticker_pack_publisher_email"

        const val KEY_PUBLISHER_WEBSITE = "sticker_pack_publisher_website"

        const val KEY_PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website"

        const val KEY_LICENSE_AGREENMENT_WEBSITE = "sticker_pack_license_agreement_website"

        const val CONTENT_FILE_NAME = "contents.json"

        const val STICKER_FILE_NAME_IN_QUERY = "sticker_file_name"
        const val STICKER_FILE_EMOJI_IN_QUERY = "sticker_emoji"
    }

    /**
     * The dependencies below are resolved through this container, which is built from the
     * provider's context; requireNotNull fails fast if the context is absent.
     */
    override val kodein by kodein { requireNotNull(context) }

    private val serviceStickerDownload by instance<StickerDownloadService>()
    private val repositoryStickerPackWhatsApp by instance<StickerPackWhatsAppRepository>()
    private val contentResolver by instance<ContentResolver>()
    private val assets by instance<AssetManager>()

    /**
     * Guards initialize so that URI patterns are registered only once per provider instance.
     */
    private var isInitialized = false


    /**
     * AssetManager.openFd only works on assets stored uncompressed in the package; otherwise it
     * throws FileNotFoundException.
     */
    private fun getStubSticker(): AssetFileDescriptor {
        return assets.openFd("whatsapp_stickerpack_sticker_stub.webp")
    }

    private fun getStubIcon(): AssetFileDescriptor {
        return assets.openFd("whatsapp_stickerpack_icon_stub.png")
    }

    /**
     * The provider exposes no writes, so all three mutation methods reject every call.
     */
    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        throw UnsupportedOperationException("Not supported")
    }

    override fun update(uri: Uri, contentValues: ContentValues?, s: String?, strings: Array<String>?): Int {
        throw UnsupportedOperationException("Not supported")
    }

    override fun delete(uri: Uri, s: String?, strings: Array<out String>?): Int {
        throw UnsupportedOperationException("Not supported")
    }

    override fun onCreate(): Boolean {

        with(requireNotNull(context)) {

            // Only the prefix is checked, so the authority may carry any suffix after the package
            // name; a mismatch makes provider creation fail.
            if (!AUTHORITY.startsWith(packageName)) {
                throw IllegalStateException("your authority ($AUTHORITY) for the content provider should start with your package name: $packageName")
            }
        }

        return true
    }

    /**
     * Registers the supported URIs once, on first use.
     * The tray icon pattern is added before the generic asset pattern so that it takes precedence.
     */
    @Synchronized
    private fun initialize() {

        // Because the method is @Synchronized, concurrent first calls from different binder
        // threads cannot register the patterns twice.
        if (isInitialized) {
            return
        }

        MATCHER.addURI(AUTHORITY, METADATA, METADATA_CODE)
        MATCHER.addURI(AUTHORITY, "$METADATA/*", METADATA_CODE_FOR_SINGLE_PACK)
        MATCHER.addURI(AUTHORITY, "$STICKERS/*", STICKERS_CODE)
        MATCHER.addURI(AUTHORITY, "$STICKERS_ASSET/*/$TRAY_IMAGE_FILE", STICKER_PACK_TRAY_ICON_CODE)
        // The two wildcards are the pack id and the sticker file name; openStickerImageFile reads
        // them back as the second-to-last and last path segments.
        MATCHER.addURI(AUTHORITY, "$STICKERS_ASSET/*/*", STICKERS_ASSET_CODE)

        isInitialized = true
    }

    /**
     * runBlocking on the IO dispatcher keeps the caller's thread waiting until the repository
     * calls finish. Projection, selection and sort order are ignored, and an unmatched URI throws
     * IllegalArgumentException back to the caller.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = runBlocking(Dispatchers.IO) {
        initialize()

        when (MATCHER.match(uri)) {
            METADATA_CODE -> getPackForAllStickerPacks(uri)
            METADATA_CODE_FOR_SINGLE_PACK -> getCursorForSingleStickerPack(uri)
            STICKERS_CODE -> getStickersForAStickerPack(uri)
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }

    /**
     * @param uri Will be in this format: content://[AUTHORITY]/[METADATA]
     * @return a cursor with the info of all sticker packs. Can be empty if there are no sticker packs.
     */
    private fun getPackForAllStickerPacks(uri: Uri): Cursor {
        return getStickerPackInfo(uri, repositoryStickerPackWhatsApp.getMetadata())
    }

    /**
     * @param uri Will be in this format: content://[AUTHORITY]/[METADATA]/{identifier}
     * @return a cursor with the info of a single sticker pack, or an empty cursor if the pack is not found.
     */
    private fun getCursorForSingleStickerPack(uri: Uri): Cursor {
        // For a path of the form metadata/abc, the identifier is "abc"; an unknown identifier
        // yields an empty cursor rather than an error.
        val identifier = uri.lastPathSegment
        val metadata = identifier?.let { repositoryStickerPackWhatsApp.getMetadata(it) }

        return if (metadata != null) {
            getStickerPackInfo(uri, listOf(metadata))
        } else createEmptyStickerPackInfoCursor(uri)
    }

    /**
     * @param uri the uri of a specific sticker pack
     * @return a cursor with all stickers from a specific sticker pack.
     */
    private fun getStickersForAStickerPack(uri: Uri): Cursor {

        // The file-name column receives each entry's emotion value, and openStickerImageFile later
        // resolves that value from the last URI segment through getEmoji.
        val cursor = MatrixCursor(arrayOf(STICKER_FILE_NAME_IN_QUERY, STICKER_FILE_EMOJI_IN_QUERY))

        val identifier = uri.lastPathSegment

        val emojis = repositoryStickerPackWhatsApp.getEmojis(identifier)

        emojis.forEach {

            val builder = cursor.newRow()
            builder.add(it.emotion)
            // Multiple emojis are flattened into one cell, so entries "a" and "b" become "a,b".
            builder.add(it.emojis.joinToString(","))

        }

        // Registers the cursor to be notified of changes at this URI.
        cursor.setNotificationUri(contentResolver, uri)

        return cursor
    }

    /**
     * MatrixCursor rows are positional, so this column order must stay aligned with the order of
     * the add calls in getStickerPackInfo.
     */
    private fun createStickerPackInfoCursor(): MatrixCursor {
        return MatrixCursor(arrayOf(
            STICKER_PACK_IDENTIFIER_IN_QUERY,
            STICKER_PACK_NAME_IN_QUERY,
            STICKER_PACK_PUBLISHER_IN_QUERY,
            STICKER_PACK_ICON_IN_QUERY,
            ANDROID_APP_DOWNLOAD_LINK_IN_QUERY,
            IOS_APP_DOWNLOAD_LINK_IN_QUERY,
            KEY_PUBLISHER_EMAIL,
            KEY_PUBLISHER_WEBSITE,
            KEY_PRIVACY_POLICY_WEBSITE,
            KEY_LICENSE_AGREENMENT_WEBSITE))
    }

    /**
     * Used when the requested pack is not found; it has the same columns as a filled cursor but
     * zero rows.
     */
    private fun createEmptyStickerPackInfoCursor(uri: Uri): MatrixCursor {
        val cursor = createStickerPackInfoCursor()

        cursor.setNotificationUri(contentResolver, uri)

        return cursor
    }

    @Suppress("SameParameterValue")
    private fun getStickerPackInfo(uri: Uri, stickerPacks: List<StickerPackWhatsAppMetadata>): Cursor {
        val cursor = createStickerPackInfoCursor()

        stickerPacks.forEach {

            val builder = cursor.newRow()

            builder.add(it.id)
            builder.add(it.name)
            builder.add(PUBLISHER)
            // Must match the tray icon file name served by openAssetFile.
            builder.add(TRAY_IMAGE_FILE)
            builder.add(GOOGLE_PLAY_STORE_LINK)
            builder.add(APPLE_APP_STORE_LINK)
            builder.add(PUBLISHER_EMAIL)
            builder.add(PUBLISHER_WEBSITE)
            builder.add(PRIVACY_POLICY_WEBSITE)
            builder.add(LICENSE_AGREENMENT_WEBSITE)

        }

        cursor.setNotificationUri(contentResolver, uri)

        return cursor
    }

    /**
     * Collection URIs map to cursor.dir types and the single-pack URI maps to cursor.item. For
     * example, STICKERS_CODE gives "vnd.android.cursor.dir/vnd." followed by the authority and
     * ".stickers".
     */
    override fun getType(uri: Uri): String? {
        initialize()

        return when (MATCHER.match(uri)) {
            METADATA_CODE -> "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + METADATA
            METADATA_CODE_FOR_SINGLE_PACK -> "vnd.android.cursor.item/vnd." + AUTHORITY + "." + METADATA
            STICKERS_CODE -> "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + STICKERS
            STICKERS_ASSET_CODE -> "image/webp"
            STICKER_PACK_TRAY_ICON_CODE -> "image/png"
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }

    @Throws(FileNotFoundException::class)
    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? = runBlocking(Dispatchers.IO) {

        initialize()

        // Any failure while preparing the image falls back to a bundled stub asset.
        when (MATCHER.match(uri)) {
            STICKERS_ASSET_CODE -> runCatching { openStickerImageFile(uri) }.getOrElse { getStubSticker() }
            STICKER_PACK_TRAY_ICON_CODE -> runCatching { openStickerPackTrayIconFile(uri) }.getOrElse { getStubIcon() }
            else -> null
        }

    }


    /**
     * @throws FileNotFoundException if the downloaded sticker file cannot be opened
     */
    @Throws(FileNotFoundException::class)
    private suspend fun openStickerImageFile(uri: Uri): AssetFileDescriptor {

        // For a path of the form stickers_asset/P/F, packId is P and the emoji code taken below is
        // F.
        val packId = uri.pathSegments[uri.pathSegments.size - 2]

        // Missing pack data or an unknown emoji leads to a stub image rather than an exception.
        val stickerData = repositoryStickerPackWhatsApp.getStickerData(packId) ?: return getStubSticker()

        val emojiCode = uri.pathSegments.last()

        val emoji = repositoryStickerPackWhatsApp.getEmoji(packId, emojiCode) ?: return getStubSticker()

        val loadedFaceMyself = stickerData.faceMyself
        // The friend face is passed only for friendmoji stickers; for other stickers it is dropped
        // even if one is stored.
        val loadedFaceFriend = if (emoji.isFriendmoji) stickerData.faceFriend else null

        // A friendmoji cannot be rendered without a friend face, so the stub is returned instead.
        if (emoji.isFriendmoji && loadedFaceFriend == null) {
            return getStubSticker()
        }

        // Builds a per-request copy of the pack data that carries the requested emoji and only the
        // faces that emoji needs.
        val modifiedSticker = StickerData(
            faceMyself = loadedFaceMyself,
            faceFriend = loadedFaceFriend,
            emoji = emoji,
            locale = stickerData.locale
        )

        // Requests the sharing image at the highest download priority; the numeric and boolean
        // arguments are passed through to the service as they stand.
        val file = serviceStickerDownload.downloadStickerSharingImage(modifiedSticker, DownloadPriority.HIGHEST.value, 3, true)

        return runCatching {
            // Opens the file read-only and spans it from offset 0 to its full length. A failure
            // here is rethrown by getOrThrow, and openAssetFile then substitutes the stub.
            val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)

            AssetFileDescriptor(pfd, 0, file.length())

        }.getOrThrow()

    }

    /**
     * @throws FileNotFoundException if the downloaded tray icon file cannot be opened
     */
    @Throws(FileNotFoundException::class)
    private suspend fun openStickerPackTrayIconFile(uri: Uri): AssetFileDescriptor {


        // Follows the same segment layout as sticker files; for a path of the form
        // stickers_asset/P/tray_icon.png, packId is P.
        val packId = uri.pathSegments[uri.pathSegments.size - 2]

        val stickerPackData = repositoryStickerPackWhatsApp.getIcon(packId) ?: return getStubIcon()

        val loadedFaceMyself = stickerPackData.faceMyself
        // The same friend-face rule as for stickers applies, here judged by the pack's icon emoji.
        val loadedFaceFriend = if (stickerPackData.icon.isFriendmoji) stickerPackData.faceFriend else null

        if (stickerPackData.icon.isFriendmoji && loadedFaceFriend == null) {
            return getStubIcon()
        }

        val modifiedSticker = StickerData(
            faceMyself = loadedFaceMyself,
            faceFriend = loadedFaceFriend,
            emoji = stickerPackData.icon,
            locale = stickerPackData.locale
        )

        // Unlike sticker files, the tray icon comes from the preview download rather than the
        // sharing-image download.
        val file = serviceStickerDownload.downloadStickerPreview(modifiedSticker, 1, 96)

        return runCatching {
            // Wraps the whole file read-only; an open failure propagates to openAssetFile, which
            // then serves the stub icon.
            val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            AssetFileDescriptor(pfd, 0, file.length())
        }.getOrThrow()

    }
}
