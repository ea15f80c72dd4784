/*
 * Serves sticker packs to WhatsApp through a read-only content provider. Pack metadata and sticker
 * lists come back as in-memory cursors, and sticker and tray images come back as file descriptors.
 * query and openAssetFile each first register the URI patterns through initialize, then match the
 * URI to a code and block on the IO dispatcher while suspend helpers read pack and emoji records
 * from injected repositories. Pack rows combine the stored id and name with fixed publisher
 * constants. The sticker file names listed by one query are the emotion keys that openAssetFile
 * later turns into rendered image files, and bundled stub assets are returned whenever that fails.
 */
package com.velralia.feature.stickerpacks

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
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackExported
import com.velralia.core.data.StickerPackExportedEmoji
import com.velralia.core.data.StickerPackExportedTarget
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerPackExportedEmojiRepository
import com.velralia.core.data.repository.StickerPackExportedRepository
import com.velralia.core.network.DownloadPriority
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * Implements KodeinAware so the repository and platform fields below resolve from the container
 * reached through the provider's context.
 */
class WhatsAppStickerContentProvider : ContentProvider(), KodeinAware {

    /**
     * context is null until the provider is attached, so this lambda throws if the container is
     * reached earlier. The fields below are delegates and resolve only on first use, inside query
     * or openAssetFile.
     */
    override val kodein: Kodein by closestKodein { requireNotNull(context) }

    private val repositoryStickerImage: StickerImageRepository by instance()
    private val repositoryStickerPackExported: StickerPackExportedRepository by instance()
    private val repositoryStickerPackExportedEmoji: StickerPackExportedEmojiRepository by instance()
    /**
     * Used only as the resolver passed to setNotificationUri on each returned cursor.
     */
    private val contentResolver: ContentResolver by instance()
    /**
     * Used only to open the bundled stub images returned when a real image can't be produced.
     */
    private val assets: AssetManager by instance()

    companion object {

        // WhatsApp only takes a provider whose authority starts with the app's package name.
        const val AUTHORITY = "com.velralia.app.whatsapp.stickers"
        const val METADATA = "metadata"
        // Built from the content scheme, the authority and the single segment metadata, so it
        // matches METADATA_CODE and lists every WhatsApp pack.
        val AUTHORITY_URI = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY).appendPath(METADATA).build()

        const val STICKERS = "stickers"
        const val STICKERS_ASSET = "stickers_asset"

        const val STICKER_PACK_IDENTIFIER_IN_QUERY = "sticker_pack_identifier"
        const val STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name"
        const val STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher"
        const val STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon"
        const val ANDROID_APP_DOWNLOAD_LINK_IN_QUERY = "android_play_store_link"
        const val IOS_APP_DOWNLOAD_LINK_IN_QUERY = "ios_app_download_link"
        const val CONTENT_FILE_NAME = "contents.json"
        // Column whose values are emotion keys. WhatsApp asks for each one as the last segment of
        // a stickers_asset URI, and openStickerImageFile reads it there.
        const val STICKER_FILE_NAME_IN_QUERY = "sticker_file_name"
        const val STICKER_FILE_EMOJI_IN_QUERY = "sticker_emoji"
        const val CONTENT_SCHEME = "content"

        // Sticker pack info
        const val KEY_PUBLISHER_WEBSITE = "sticker_pack_publisher_website"
        const val KEY_PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website"
        const val KEY_LICENSE_AGREENMENT_WEBSITE = "sticker_pack_license_agreement_website"
        const val KEY_PUBLISHER_EMAIL = "sticker_pack_publisher_email"

        // Codes returned by MATCHER.match. A URI matching no pattern yields NO_MATCH and falls to
        // the else branch of each when.
        private const val METADATA_CODE = 1
        private const val METADATA_CODE_FOR_SINGLE_PACK = 2
        private const val STICKERS_CODE = 3
        private const val STICKERS_ASSET_CODE = 4
        private const val STICKER_PACK_TRAY_ICON_CODE = 5

        // Held in the companion, so it is shared by all instances and stays empty until initialize
        // registers the patterns.
        private val MATCHER = UriMatcher(UriMatcher.NO_MATCH)

        // Written into the icon column of every pack row. Because the tray pattern matches this
        // exact segment, WhatsApp's requests for it reach the tray icon code.
        private const val TRAY_IMAGE_FILE = "tray_icon.png"
        private const val GOOGLE_PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=com.faceapp.sticker"
        private const val APPLE_APP_STORE_LINK = "https://itunes.apple.com/us/app/apple-store/id1481975680"
        private const val PRIVACY_POLICY_WEBSITE = "https://www.stickers-publisher.example/privacy/"
        private const val PUBLISHER = "Example Publisher"
        private const val PUBLISHER_EMAIL = "mail@stickers-publisher.example"
        private const val PUBLISHER_WEBSITE = "https://www.stickers-publisher.example/"
        private const val LICENSE_AGREENMENT_WEBSITE = "https://www.stickers-publisher.example/terms/"

    }

    /**
     * The provider is read-only: insert, update and delete all throw UnsupportedOperationException
     * for any write from a client.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        throw UnsupportedOperationException("Not supported")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("Not supported")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("Not supported")
    }

    /**
     * Checks the authority once at startup. A mismatch with the package name throws out of
     * onCreate instead of failing later.
     */
    override fun onCreate(): Boolean {
        val context = requireNotNull(context)
        val authority = AUTHORITY
        if (!authority.startsWith(context.packageName)) {
            throw IllegalStateException("your authority ($authority) for the content provider should start with your package name: ${context.packageName}")
        }
        return true
    }


    /**
     * Guards pattern registration. It is read and written only inside the synchronized initialize.
     */
    private var isInitialized = false

    /**
     * Synchronized on this instance so two concurrent calls can't both pass the flag check and
     * register the patterns twice.
     */
    @Synchronized
    private fun initialize() {
        if (isInitialized) {
            return
        }

        MATCHER.addURI(AUTHORITY, METADATA, METADATA_CODE) //to get the pack
        MATCHER.addURI(AUTHORITY, "$METADATA/*", METADATA_CODE_FOR_SINGLE_PACK) //to get a single package

        MATCHER.addURI(AUTHORITY, "$STICKERS/*", STICKERS_CODE) //to get the stickers in a pack

        // Registered before the wildcard pattern below. UriMatcher takes the first child that
        // matches a segment, so a tray icon URI resolves to its own code instead of the generic
        // asset code.
        MATCHER.addURI(AUTHORITY, "$STICKERS_ASSET/*/$TRAY_IMAGE_FILE", STICKER_PACK_TRAY_ICON_CODE) //to get the pack asset or the sticker asset
        MATCHER.addURI(AUTHORITY, "$STICKERS_ASSET/*/*", STICKERS_ASSET_CODE) //to get the pack asset or the sticker asset

        isInitialized = true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        // ContentProvider.query must return synchronously, so runBlocking parks the calling thread
        // until the repository suspend calls finish on IO.
        return runBlocking(Dispatchers.IO) {
            initialize()
            when (MATCHER.match(uri)) {
                METADATA_CODE -> getPackForAllStickerPacks(uri)
                METADATA_CODE_FOR_SINGLE_PACK -> getCursorForSingleStickerPack(uri)
                // Asset codes are not handled here, so a stickers_asset URI passed to query throws
                // just like an unknown one.
                STICKERS_CODE -> getStickersForAStickerPack(uri)
                else -> throw IllegalArgumentException("Unknown URI: $uri")
            }
        }
    }

    private suspend fun getPackForAllStickerPacks(uri: Uri): Cursor {
        // Get only whatsapp sticker packs
        val items = repositoryStickerPackExported.getStickerPacks(StickerPackExportedTarget.WHATSAPP)
        return getStickerPackInfo(uri, items)
    }

    private suspend fun getCursorForSingleStickerPack(uri: Uri): Cursor {
        // For metadata/abc the last segment is abc. A missing identifier or an unknown pack yields
        // a cursor that has the columns but no rows, not null.
        val identifier = uri.lastPathSegment ?: return createEmptyStickerPackInfoCursor(uri)
        val stickerPackExported = repositoryStickerPackExported.getStickerPack(identifier)

        return if (stickerPackExported == null) {
            createEmptyStickerPackInfoCursor(uri)
        }
        else {
            getStickerPackInfo(uri, listOf(stickerPackExported))
        }
    }

    /**
     * Each row must add values in the same order as the columns in createStickerPackInfoCursor.
     * Only id and name vary per pack; the other eight are constants. With two packs the cursor
     * holds 2 rows of 10 values.
     */
    private fun getStickerPackInfo(uri: Uri, stickerPacks: List<StickerPackExported>): Cursor {
        val cursor = createStickerPackInfoCursor()
        for (item in stickerPacks) {
            val builder = cursor.newRow()
            builder.add(item.id)
            builder.add(item.name)
            builder.add(PUBLISHER)
            builder.add(TRAY_IMAGE_FILE)
            builder.add(GOOGLE_PLAY_STORE_LINK)
            builder.add(APPLE_APP_STORE_LINK)
            builder.add(PUBLISHER_EMAIL)
            builder.add(PUBLISHER_WEBSITE)
            builder.add(PRIVACY_POLICY_WEBSITE)
            builder.add(LICENSE_AGREENMENT_WEBSITE)
        }
        // Lets clients observing this URI hear of changes signalled through the resolver.
        cursor.setNotificationUri(contentResolver, uri)
        return cursor
    }

    /**
     * For stickers/abc the identifier is abc. Each emoji record becomes one row: emotion in the
     * file name column and emojis in the emoji column. An empty result gives a zero-row cursor.
     */
    private suspend fun getStickersForAStickerPack(uri: Uri): Cursor {
        // Create cursor
        val cursor = MatrixCursor(arrayOf(
            STICKER_FILE_NAME_IN_QUERY, STICKER_FILE_EMOJI_IN_QUERY
        ))

        val identifier = uri.lastPathSegment ?: return cursor
        val items = repositoryStickerPackExportedEmoji.getEmojis(identifier)
        for (item in items) {
            cursor.addRow(arrayOf(
                item.emotion, item.emojis)
            )
        }
        cursor.setNotificationUri(contentResolver, uri)
        return cursor
    }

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
            KEY_LICENSE_AGREENMENT_WEBSITE
        ))
    }

    /**
     * Used when no pack can be found, so callers still get the full column set with zero rows.
     */
    private fun createEmptyStickerPackInfoCursor(uri: Uri): MatrixCursor {
        val cursor = createStickerPackInfoCursor()
        cursor.setNotificationUri(contentResolver, uri)
        return cursor
    }

    /**
     * No repository access is needed here. For example, METADATA_CODE yields the dir type built
     * from vnd., the authority and .metadata, while the two image codes map directly to their
     * media types.
     */
    override fun getType(uri: Uri): String? {
        initialize()
        return when (MATCHER.match(uri)) {
            METADATA_CODE -> "vnd.android.cursor.dir/vnd.${AUTHORITY}.$METADATA"
            METADATA_CODE_FOR_SINGLE_PACK -> "vnd.android.cursor.item/vnd.${AUTHORITY}.$METADATA"
            STICKERS_CODE -> "vnd.android.cursor.dir/vnd.${AUTHORITY}.$STICKERS"
            STICKERS_ASSET_CODE -> "image/webp"
            STICKER_PACK_TRAY_ICON_CODE -> "image/png"
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }

    /**
     * Any throwable from rendering or file lookup falls back to the stub for that kind, so
     * WhatsApp still receives an image. URIs with neither asset code return null. mode is not
     * checked, and the descriptors opened are always read-only.
     */
    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? {
        return runBlocking(Dispatchers.IO) {
            initialize()
            when (MATCHER.match(uri)) {
                STICKER_PACK_TRAY_ICON_CODE -> try {
                    openStickerPackTrayIconFile(uri)
                }
                catch (error: Throwable) {
                    getStubIcon()
                }
                STICKERS_ASSET_CODE -> try {
                    openStickerImageFile(uri)
                }
                catch (error: Throwable) {
                    getStubSticker()
                }
                else -> null
            }
        }
    }

    private fun getStubSticker(): AssetFileDescriptor {
        return assets.openFd("whatsapp_stickerpack_sticker_stub.webp")
    }

    /**
     * Opened from the app's bundled assets and returned whenever a tray icon can't be produced.
     */
    private fun getStubIcon(): AssetFileDescriptor {
        return assets.openFd("whatsapp_stickerpack_icon_stub.png")
    }


    @Throws(FileNotFoundException::class)
    private suspend fun openStickerImageFile(uri: Uri): AssetFileDescriptor {
        // For stickers_asset/abc/happy the segments are [stickers_asset, abc, happy], so index
        // size-2 gives the pack id abc and the last segment gives the emotion happy. Each missing
        // record returns the stub directly instead of throwing.
        val identifier = uri.pathSegments[uri.pathSegments.size - 2] ?: return getStubSticker()
        val stickerPackExported = repositoryStickerPackExported.getStickerPack(identifier) ?: return getStubSticker()
        val emotion = uri.pathSegments.last() ?: return getStubSticker()
        val packExportedEmoji = repositoryStickerPackExportedEmoji.getEmoji(identifier, emotion) ?: return getStubSticker()

        // Render input made from the emoji record's two face values, the record itself and the
        // pack's locale.
        val data = StickerData(packExportedEmoji.faceMyself, packExportedEmoji.faceFriend, packExportedEmoji, stickerPackExported.locale)

        val file = repositoryStickerImage.getStickerSharingImageFile(data, DownloadPriority.HIGHEST.value, 3, true, 512)
        // Opening can throw FileNotFoundException, which openAssetFile turns into the stub. The
        // descriptor below spans the whole file, from offset 0 to its length.
        val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        return AssetFileDescriptor(descriptor, 0, file.length())
    }

    @Throws(FileNotFoundException::class)
    private suspend fun openStickerPackTrayIconFile(uri: Uri): AssetFileDescriptor {
        // Same segment layout, but the last segment is the fixed tray file name, so the icon
        // record is looked up with getIcon by pack id alone.
        val identifier = uri.pathSegments[uri.pathSegments.size - 2] ?: return getStubIcon()
        val stickerPackExported = repositoryStickerPackExported.getStickerPack(identifier) ?: return getStubIcon()
        val packExportedEmoji = repositoryStickerPackExportedEmoji.getIcon(identifier) ?: return getStubIcon()

        val data = StickerData(packExportedEmoji.faceMyself, packExportedEmoji.faceFriend, packExportedEmoji, stickerPackExported.locale)

        // Uses the preview image rather than the sharing image used for stickers, and wraps it in
        // the same whole-file descriptor.
        val file = repositoryStickerImage.getStickerPreviewImageFile(data, 96)
        val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        return AssetFileDescriptor(descriptor, 0, file.length())
    }

}
