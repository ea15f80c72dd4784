/*
 * Reads the app's Firebase Remote Config parameters and turns them into typed values with
 * fallbacks. Most members are getters that read the current remote value on every access, so they
 * follow whatever Firebase has activated. A few are `by lazy` and keep their first parsed value
 * for the life of the instance. JSON parameters are parsed either with the injected Moshi (or
 * mirrorMoshi) or with the companion's shared kotlinx Json, and most of those parses are wrapped
 * so that missing or malformed input gives an empty, null or default value. Several lookups are
 * keyed by a face style value, taken from an argument or from ProfileStorage.
 */
package com.velralia.core.data.repository

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.core.FirstStartLocation
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Emoji
import com.velralia.core.data.EmojiData
import com.velralia.core.data.Face
import com.velralia.core.data.FaceData
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.RemoteStickerPack
import com.velralia.core.data.SharingChannelsSettingsApplication
import com.velralia.core.data.SharingChannelsSettingsKeyboard
import com.velralia.core.mirrorMoshi
import com.velralia.core.monetization.MonetizationIcon
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.MonetizationOnboardingSkipButtonPosition
import com.velralia.core.monetization.PremiumProductType
import com.velralia.core.utils.DevelopmentUtils
import com.velralia.mira.MiraMonetizationOnboardingVersion
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Takes the Moshi used by most JSON getters, the FirebaseRemoteConfig every value is read from,
 * and the ProfileStorage whose current face style selects entries in the notification icon maps. A
 * key with no remote value yields Firebase's static defaults, such as false for booleans and 0 for
 * longs, so each getter's own fallback decides what an unset parameter means.
 */
class RemoteConfigRepository(
    private val moshi: Moshi,
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val profileStorage: ProfileStorage
) {

    /**
     * generateAdapter = true has Moshi's codegen produce the adapter used to parse the list in
     * mainScreenCategories.
     */
    @JsonClass(generateAdapter = true)
    data class MainScreenCategory(
        val id: String
    )

    /**
     * Parsed once, on first access, from the fixed JSON literal below rather than from a remote
     * parameter. The categories and their order (hi, love, premium, positive, negative,
     * celebration) therefore change only with the code, and a JSON null would give an empty list.
     */
    val mainScreenCategories: List<MainScreenCategory> by lazy {
        moshi.adapter<List<MainScreenCategory>>(
            Types.newParameterizedType(
                List::class.java,
                MainScreenCategory::class.java
            )
        )
            .fromJson(
                """[
                    {"id":"hi"},
                    {"id":"love"},
                    {"id":"premium"},
                    {"id":"positive"},
                    {"id":"negative"},
                    {"id":"celebration"}
                ]""".trimMargin()
            ) ?: listOf()
    }

    /**
     * Built once at construction for Map<String, List<String>> and reused by getFirstStartFaceIds,
     * which reads a list of face ids for each style key.
     */
    private val mapStringToListOfStringsMoshiAdapter = moshi.adapter<Map<String, List<String>>>(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Types.newParameterizedType(
                List::class.java,
                String::class.java
            )
        )
    )

    /**
     * Maps a face style value to the fallback emotion for local onboarding notification icons. It
     * is parsed on first access and cached, so later remote activations are not seen. A JSON null
     * or a parse failure leaves an empty map. Both localOnboardingNotificationIconFallbackEmotion
     * and the second step of getLocalOnboardingNotificationIconEmotion read it.
     */
    private val localOnboardingNotificationIconFallbackEmotionMap by lazy {
        @Suppress("UNCHECKED_CAST")
        try {
            moshi.adapter<Map<String, String>>(
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
            ).fromJson(firebaseRemoteConfig.getString(KEY_LOCAL_ONBOARDING_NOTIFICATION_ICON_FALLBACK_EMOTION))
        }
        catch (e: Throwable) {
            // A parse error ends here and, like a JSON null, falls through to the empty map below.
            null
        } ?: mapOf<String, String>()
    }

    /**
     * A two-level map from style value to icon id to emotion, parsed once and cached like the
     * fallback map above. The !! turns a JSON null into an exception, so the catch yields an empty
     * map and every lookup then falls through to the fallback.
     */
    private val localOnboardingNotificationIconEmotions by lazy {
        try {
            @Suppress("UNCHECKED_CAST")
            moshi.adapter<Map<String, Map<String, String>>>(
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    Types.newParameterizedType(
                        Map::class.java,
                        String::class.java,
                        String::class.java
                    )
                )
            )
                .fromJson(firebaseRemoteConfig.getString(KEY_LOCAL_ONBOARDING_NOTIFICATION_ICON_EMOTIONS))!!
        } catch (e: Throwable) {
            emptyMap<String, Map<String, String>>()
        }
    }

    /**
     * A public map of strings to strings taken from the share counter ranges parameter. It is
     * cached on first access, and null or malformed JSON gives an empty map.
     */
    val shareCounterRanges by lazy {
        try {
            @Suppress("UNCHECKED_CAST")
            moshi.adapter<Map<String, String>>(
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
            )
                .fromJson(firebaseRemoteConfig.getString(KEY_FIREBASE_SHARE_COUNTER_RANGES))
        }
        catch (e: Throwable) {
            null
        } ?: emptyMap<String, String>()
    }

    /**
     * Whether the camera rescales the face mask to the preview; read from remote config like the
     * other flags (false by default).
     */
    val isCameraMaskRescalingEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_IS_CAMERA_MASK_RESCALING_ENABLED)

    /**
     * Passed through as a Long, so it is 0 when the key is unset.
     */
    val contactsTopScoreLimit
        get() = firebaseRemoteConfig.getLong(KEY_FIREBASE_CONTACTS_TOP_SCORE_LIMIT)

    /**
     * A count of 0 or below, including the unset default of 0, becomes Long.MAX_VALUE, which
     * leaves no practical cap on the number of top contacts. For example, 5 stays 5, while 0 or -1
     * become Long.MAX_VALUE.
     */
    val contactsTopCount
        get() = firebaseRemoteConfig.getLong(KEY_FIREBASE_CONTACTS_TOP_COUNT).let {
            if (it <= 0) Long.MAX_VALUE
            else it
        }

    /**
     * Maps criterion names to integer values. The map is built fresh on each access, and a JSON
     * null gives an empty map.
     */
    val contactsScoreCriteria
        get() = moshi.adapter<Map<String, Int>>(
            Types.newParameterizedType(Map::class.java, String::class.java, Int::class.javaObjectType)
        ).fromJson(firebaseRemoteConfig.getString(KEY_FIREBASE_CONTACTS_SCORE_CRITERIA)) ?: emptyMap()

    /**
     * Each remote string is one keyword phrase, split on single spaces into lowercased words: ["My
     * Mom", "Boss"] becomes [["my", "mom"], ["boss"]]. A JSON null fails the !! and, like any
     * parse error, gives an empty list.
     */
    val contactsNameCostKeywords: List<List<String>>
        get() = try {
            @Suppress("UNCHECKED_CAST")
            moshi.adapter<List<String>>(
                Types.newParameterizedType(
                    List::class.java,
                    String::class.java
                )
            ).fromJson(firebaseRemoteConfig.getString(KEY_FIREBASE_CONTACTS_NAME_COST_KEYWORD))!!.map {
                // Because the split is on one space, two spaces in a row leave an empty word: "a
                // b" gives ["a", "", "b"].
                it.split(" ").map { it.toLowerCase() }
            }
        } catch (e: Throwable) {
            listOf<List<String>>()
        }

    val recentStickersApplicationCount
        get() = firebaseRemoteConfig.getLong(KEY_FIREBASE_RECENT_STICKERS_APPLICATION_COUNT)

    /**
     * Days from a JSON list of integers, parsed on each access; a JSON null gives an empty list.
     */
    val contactsScreenLaunchDays: List<Int>
        get() = moshi.adapter<List<Int>>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType))
            .fromJson(firebaseRemoteConfig.getString(KEY_FIREBASE_CONTACTS_SCREEN_LAUNCH_DAYS)) ?: emptyList()

    /**
     * Same parameter as monetizationOnboardingLaunchDays, returned unparsed.
     */
    val monetizationOnboardingLaunchDaysJson: String
        get() = firebaseRemoteConfig.getString(KEY_MONETIZATION_ONBOARDING_LAUNCH_DAYS)

    /**
     * Parses the same string as monetizationOnboardingLaunchDaysJson into integers, so "[1,3,7]"
     * gives [1, 3, 7]; a JSON null gives an empty list.
     */
    val monetizationOnboardingLaunchDays: List<Int>
        get() = moshi.adapter<List<Int>>(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType)
        ).fromJson(firebaseRemoteConfig.getString(KEY_MONETIZATION_ONBOARDING_LAUNCH_DAYS)) ?: emptyList()

    /**
     * Share item strings for the invite friends flow. A JSON null (through !!) or malformed JSON
     * gives an empty list.
     */
    val inviteFriendsShareItems: List<String>
        get() = try {
            @Suppress("UNCHECKED_CAST")
            moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))
                .fromJson(firebaseRemoteConfig.getString(KEY_FIREBASE_CONFIG_INVITE_FRIENDS_SHARE_ITEMS))!!
        } catch (e: Throwable) {
            listOf<String>()
        }

    /**
     * Returned as stored, with no parsing.
     */
    val inviteFriendsStickerId: String
        get() = firebaseRemoteConfig.getString(KEY_FIREBASE_INVITE_FRIENDS_STICKER_ID)

    val faceSharingBranchLinkFeature: String
        get() = firebaseRemoteConfig.getString(KEY_FIREBASE_FACE_SHARING_BRANCH_LINK_FEATURE)

    val faceSharingBranchLinkChannel: String
        get() = firebaseRemoteConfig.getString(KEY_FIREBASE_FACE_SHARING_BRANCH_LINK_CHANNEL)

    /**
     * Application sharing channels parameters
     */
    val sharingChannelSettings: SharingChannelsSettingsApplication
        get() = try {
            // Parsed with Moshi's adapter for the class. A null or a failure yields settings whose
            // two lists are both empty, so callers always receive an instance.
            moshi.adapter(SharingChannelsSettingsApplication::class.java)
                .fromJson(firebaseRemoteConfig.getString(KEY_FIREBASE_CONFIG_SHARING_CHANNEL_SETTINGS_APPLICATION))!!
        } catch (e: Throwable) {
            SharingChannelsSettingsApplication(emptyList(), emptyList())
        }

    /**
     * Keyboard sharing channels parameters
     */
    val sharingChannelSettingsKeyboard: SharingChannelsSettingsKeyboard
        get() = try {
            // Same pattern as the application settings, with all four lists empty as the fallback.
            moshi.adapter(SharingChannelsSettingsKeyboard::class.java)
                    .fromJson(firebaseRemoteConfig.getString(KET_FIREBASE_SHARING_CHANNEL_SETTINGS_KEYBOARD))!!
        } catch (e: Throwable) {
            SharingChannelsSettingsKeyboard(emptyList(), emptyList(), emptyList(), emptyList())
        }

    /**
     * Sticker pack name string id
     */
    val stickerPackNameIds: List<String>
        get() = try {
            // String ids parsed from a JSON array. Null or malformed input gives an empty list.
            @Suppress("UNCHECKED_CAST")
            moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))
                    .fromJson(firebaseRemoteConfig.getString(KEY_FIREBASE_STICKER_PACK_NAMES))!!
        } catch (e: Throwable) {
            listOf<String>()
        }

    /**
     * Raw group name. Only the exact value "test" turns on isCategoriesAlwaysExpanded; any other
     * value, including unset, leaves it false.
     */
    val testGridExpandedCategoriesGroup: String
        get() = firebaseRemoteConfig.getString(KEY_FIREBASE_TEST_GRID_EXPANDED_CATEGORIES_GROUP)

    val isCategoriesAlwaysExpanded: Boolean
        get() = testGridExpandedCategoriesGroup == "test"

    /**
     * Looks up the profile's current face style in the cached fallback map, giving null when that
     * style has no entry.
     */
    val localOnboardingNotificationIconFallbackEmotion: String?
        get() = localOnboardingNotificationIconFallbackEmotionMap[profileStorage.faceStyle.value]

    /**
     * First tries the emotion for this icon under the profile's current face style, then the
     * fallback emotion for the same style. With emotions {"<style>": {"bell": "happy"}} and
     * fallback {"<style>": "neutral"}, "bell" gives "happy" and any other icon gives "neutral".
     * The result is null only when both maps miss.
     */
    fun getLocalOnboardingNotificationIconEmotion(iconId: String): String? =
        localOnboardingNotificationIconEmotions[profileStorage.faceStyle.value]?.get(iconId)
            ?: localOnboardingNotificationIconFallbackEmotionMap[profileStorage.faceStyle.value]

    /**
     * Re-parses the style-to-URL map on every call and returns the entry for the given style. A
     * missing entry, a JSON null or a parse error all give null.
     */
    fun getLocalOnboardingNotificationFallbackImageUrl(faceStyle: FaceStyle): String? = try {
        @Suppress("UNCHECKED_CAST")
        moshi.adapter<Map<String, String>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java
            )
        ).fromJson(firebaseRemoteConfig.getString(KEY_LOCAL_ONBOARDING_NOTIFICATION_FALLBACK_IMAGE_URL))!!
            .let { it[faceStyle.value] }
    } catch (e: Throwable) {
        null
    }

    /**
     * Reuses the per-style default friend id from getDefaultFriendId.
     */
    fun getLocalOnboardingNotificationFallbackFaceId(faceStyle: FaceStyle) = getDefaultFriendId(faceStyle)

    /**
     * Narrowed from Long with toInt(), so it is 0 when unset, and values outside the Int range
     * wrap.
     */
    val gridStickersPerRow: Int
        get() = firebaseRemoteConfig.getLong(KEY_FIREBASE_GRID_STICKERS_PER_ROW).toInt()

    /**
     * Parses a map of notification id to flag on each call. getValue throws for an id absent from
     * the map, and that, a JSON null or any parse error all reach the catch and give false. A
     * notification is therefore enabled only when it is listed as true.
     */
    fun getIsLocalOnboardingNotificationEnabled(notificationId: String): Boolean = try {
        @Suppress("UNCHECKED_CAST")
        moshi.adapter<Map<String, Boolean>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Boolean::class.javaObjectType
            )
        ).fromJson(firebaseRemoteConfig.getString(KEY_LOCAL_ONBOARDING_NOTIFICATION_IS_ENABLED))!!
            .getValue(notificationId)
    } catch (e: Throwable) {
        false
    }

    /**
     * Same parameter as getIsLocalOnboardingNotificationEnabled, returned unparsed.
     */
    val localOnboardingNotificationIsEnabledJson: String
        get() = firebaseRemoteConfig.getString(KEY_LOCAL_ONBOARDING_NOTIFICATION_IS_ENABLED)

    /**
     * The help page addresses here and below are returned exactly as stored remotely.
     */
    val howToAddStickerToStoryUrl: String
            get() = firebaseRemoteConfig.getString(KEY_FIREBASE_HOW_TO_ADD_STICKER_TO_STORY_URL)

    val howToAddStickersToTelegramUrl: String
            get() = firebaseRemoteConfig.getString(KEY_FIREBASE_HOW_TO_ADD_STICKERS_TO_TELEGRAM_URL)

    val howToAddPairedStickersUrl: String
        get() = firebaseRemoteConfig.getString(KEY_FIREBASE_HOW_TO_ADD_PAIRED_STICKERS_URL)

    /**
     * Each constant's value is the string expected in the toolbar icon parameter, and
     * toolbarRightIcon matches the remote value against these.
     */
    enum class ToolbarRightIcon(val value: String) {
        COUNTER("counter"),
        FACE_STYLE("change_style")
    }

    /**
     * Also true when the parameter is unset or unknown, because toolbarRightIcon then defaults to
     * COUNTER.
     */
    val isShowSharedStickerCounter: Boolean
        get() = toolbarRightIcon == ToolbarRightIcon.COUNTER

    /**
     * Raw group name. shouldAddDefaultFace is true only when it equals "test".
     */
    val testDefaultFriend: String
        get() = firebaseRemoteConfig.getString(KEY_FIREBASE_TEST_DEFAULT_FRIEND)

    val shouldAddDefaultFace: Boolean
        get() = testDefaultFriend == "test"

    /**
     * Reads a map of face style value to friend id and returns the id for the given style.
     * getValue throws when the style is missing, so a missing style, a JSON null and malformed
     * JSON all give null.
     */
    fun getDefaultFriendId(style: FaceStyle): String? = try {
        @Suppress("UNCHECKED_CAST")
        moshi.adapter<Map<String, String>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java
            )
        ).fromJson(firebaseRemoteConfig.getString(KEY_FIREBASE_DEFAULT_FRIEND_ID))!!
            .getValue(style.value)
    } catch (e: Throwable) {
        null
    }

    /**
     * Returned as stored, with no comparison here.
     */
    val testShowConstructorAfterCamera: String
        get() = firebaseRemoteConfig.getString(KEY_FIREBASE_TEST_SHOW_CONSTRUCTOR_AFTER_CAMERA)

    val shouldDisplayConstructorWithStickers: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_FIREBASE_SHOULD_DISPLAY_CONSTRUCTOR_WITH_STICKERS)

    /**
     * Icon id to asset map, parsed again on every access. Null or malformed JSON gives an empty
     * map, in which case getAssetsIcon returns null for every id.
     */
    private val assetsIcons: Map<String, String>
        get() = try {
            @Suppress("UNCHECKED_CAST")
            moshi.adapter<Map<String, String>>(
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
            ).fromJson(firebaseRemoteConfig.getString(KEY_FIREBASE_ASSETS_ICONS))!!
        } catch (e: Throwable) {
            mapOf<String, String>()
        }

    fun getAssetsIcon(iconId: String): String? = assetsIcons[iconId]

    /**
     * When DevelopmentUtils.isOblik is true, ANIME is returned whatever the remote value is.
     * Otherwise, a value matching no FaceStyle gives KENGA.
     */
    val defaultFaceStyle: FaceStyle
        get() = if (DevelopmentUtils.isOblik) FaceStyle.ANIME
        else firebaseRemoteConfig.getString(KEY_FIREBASE_DEFAULT_FACE_STYLE)
            ?.let { value -> FaceStyle.values().firstOrNull { it.value == value } }
            ?: FaceStyle.KENGA

    val shouldDisplayStickerFeedback: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_FIREBASE_SHOULD_DISPLAY_STICKER_FEEDBACK)

    /**
     * Unlike the firstOrNull in defaultFaceStyle, first throws when no constant's value matches.
     * The catch turns that case, including an unset parameter, into CAMERA.
     */
    val firstStartLocation: FirstStartLocation
        get() = try {
            firebaseRemoteConfig.getString(KEY_FIRST_START_LOCATION)
                ?.let { value -> FirstStartLocation.values().first { it.value == value } }
                ?: FirstStartLocation.CAMERA
        } catch (e: Throwable) {
            FirstStartLocation.CAMERA
        }

    /**
     * Reads a map of style value to sticker packs. A style missing from the map makes getValue
     * throw, so it yields an empty list, just as null or malformed JSON does. A single undecodable
     * pack anywhere in the JSON also empties the result for every style.
     */
    fun getStickerPacks(faceStyle: FaceStyle): List<RemoteStickerPack> = try {
        val map =
            moshi.adapter<Map<String, List<RemoteStickerPack>>>(
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    Types.newParameterizedType(List::class.java, RemoteStickerPack::class.java)
                )
            ).fromJson(firebaseRemoteConfig.getString(KEY_STICKER_PACKS))
        if (map != null) map.getValue(faceStyle.value)
        else listOf()
    } catch (e: Throwable) {
        listOf()
    }

    /**
     * Joins the style's face id list into one comma-separated string: ["a", "b", "c"] gives
     * "a,b,c". An empty list, a missing style, a JSON null or malformed JSON all give the empty
     * string.
     */
    fun getFirstStartFaceIds(style: FaceStyle): String = try {
        mapStringToListOfStringsMoshiAdapter.fromJson(
            firebaseRemoteConfig.getString(KEY_FIRST_START_FACE_IDS)
        )!!
            .getValue(style.value)
            .joinToString(",")
    } catch (e: Throwable) {
        ""
    }

    val storyImageSize: Long
        get() = firebaseRemoteConfig.getLong(KEY_STORY_IMAGE_SIZE)

    val showRateDialog: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_SHOW_RATE_DIALOG)

    /**
     * Passed through unchanged as a Long.
     */
    val keyboardOnboardingNumberOfOutputsAfterResumeMax: Long
        get() = firebaseRemoteConfig.getLong(KEY_KEYBOARD_ONBOARDING_NUMBER_OF_OUTPUTS_AFTER_RESUME_MAX)

    /**
     * Compares the raw parameter with "test" on each access. Any other value, including unset,
     * gives false.
     */
    val shouldUseActionUnitsInsteadOfFaceIconUrl: Boolean
        get() = firebaseRemoteConfig.getString(KEY_TEST_ACTION_UNITS) == "test"

    /**
     * Sticker id, read fresh on each access by actionUnitsAnimeEmoji.
     */
    private val actionUnitsAnimeStickerId: String
        get() = firebaseRemoteConfig.getString(KEY_ACTION_UNITS_ANIME_STICKER_ID)

    /**
     * Builds a new EmojiData on every access from the remote sticker id and the device's current
     * default language code, with the remaining arguments fixed. The three sibling properties
     * below differ only in which parameter supplies the id.
     */
    val actionUnitsAnimeEmoji: Emoji
        get() = EmojiData(
            actionUnitsAnimeStickerId,
            "",
            Locale.getDefault().language,
            null,
            false,
            false,
            false,
            false
        )

    /**
     * Read fresh by actionUnitsKengaEmoji.
     */
    private val actionUnitsKengaStickerId: String
        get() = firebaseRemoteConfig.getString(KEY_ACTION_UNITS_KENGA_STICKER_ID)

    val actionUnitsKengaEmoji: Emoji
        get() = EmojiData(
            actionUnitsKengaStickerId,
            "",
            Locale.getDefault().language,
            null,
            false,
            false,
            false,
            false
        )

    /**
     * Read fresh by actionUnitsAnimeSystemEmoji.
     */
    private val actionUnitsAnimeSystemStickerId: String
        get() = firebaseRemoteConfig.getString(KEY_ACTION_UNITS_ANIME_SYSTEM_STICKER_ID)

    val actionUnitsAnimeSystemEmoji: Emoji
        get() = EmojiData(
            actionUnitsAnimeSystemStickerId,
            "",
            Locale.getDefault().language,
            null,
            false,
            false,
            false,
            false
        )

    /**
     * Read fresh by actionUnitsKengaSystemEmoji.
     */
    private val actionUnitsKengaSystemStickerId: String
        get() = firebaseRemoteConfig.getString(KEY_ACTION_UNITS_KENGA_SYSTEM_STICKER_ID)

    val actionUnitsKengaSystemEmoji: Emoji
        get() = EmojiData(
            actionUnitsKengaSystemStickerId,
            "",
            Locale.getDefault().language,
            null,
            false,
            false,
            false,
            false
        )

    /**
     * The remote string is read once for each enum constant checked inside first. When none
     * matches, first throws and the catch gives TOP_OF_SCREEN, which also covers an unset
     * parameter.
     */
    val monetizationOnboardingSkipButtonPosition: MonetizationOnboardingSkipButtonPosition
        get() =
            try {
                MonetizationOnboardingSkipButtonPosition.values().first {
                    it.value == firebaseRemoteConfig.getString(
                        KEY_FIREBASE_MONETIZATION_ONBOARDING_SKIP_BUTTON_POSITION
                    )
                }
            } catch (e: Throwable) {
                MonetizationOnboardingSkipButtonPosition.TOP_OF_SCREEN
            }

    /**
     * Matches the remote string against each constant the same way as the skip button position. No
     * match, including unset, gives AFTER_CAMERA.
     */
    val monetizationOnboardingFirstStartLocation: MonetizationOnboardingFirstStartLocation
        get() =
            try {
                MonetizationOnboardingFirstStartLocation.values().first {
                    it.value == firebaseRemoteConfig.getString(
                        KEY_MONETIZATION_ONBOARDING_FIRST_START_LOCATION
                    )
                }
            } catch (e: Throwable) {
                MonetizationOnboardingFirstStartLocation.AFTER_CAMERA
            }

    /**
     * Same matching; no match gives WHITE_ICON.
     */
    val monetizationIcon: MonetizationIcon
        get() =
            try {
                MonetizationIcon.values().first {
                    it.value == firebaseRemoteConfig.getString(
                        KEY_MONETIZATION_ICON
                    )
                }
            } catch (e: Throwable) {
                MonetizationIcon.WHITE_ICON
            }

    val isKeyboardMonetizationEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_KEYBOARD_MONETIZATION_ENABLED)

    val isForeverProductEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_FOREVER_PRODUCT_ENABLED)

    val isSingleTapPurchaseEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_SINGLE_TAP_PURCHASE_ENABLED)

    /**
     * Parsed with the adapter from mirrorMoshi. A JSON null or any exception gives an empty
     * list.
     */
    val faceRatePeriod: List<Int>
        get() =
            try {
                // Uses the imported top-level mirrorMoshi instead of the injected moshi.
                mirrorMoshi.adapter<List<Int>>(
                    Types.newParameterizedType(List::class.java, Int::class.javaObjectType)
                ).fromJson(
                    firebaseRemoteConfig.getString(KEY_FACE_RATE_PERIOD)
                ) ?: emptyList()
            } catch (throwable: Throwable) {
                emptyList()
            }

    /**
     * Maps the remote number onto a known version by comparing it with each constant's version
     * field. A number that matches none of VERSION_1 to VERSION_3 gives VERSION_UNKNOWN.
     */
    val monetizationOnboardingVersion: MiraMonetizationOnboardingVersion
        get() {
            val version = firebaseRemoteConfig.getLong(KEY_MONETIZATION_ONBOARDING_VERSION)

            return when {
                version == MiraMonetizationOnboardingVersion.VERSION_1.version ->
                    MiraMonetizationOnboardingVersion.VERSION_1

                version == MiraMonetizationOnboardingVersion.VERSION_2.version ->
                    MiraMonetizationOnboardingVersion.VERSION_2

                version == MiraMonetizationOnboardingVersion.VERSION_3.version ->
                    MiraMonetizationOnboardingVersion.VERSION_3

                else -> MiraMonetizationOnboardingVersion.VERSION_UNKNOWN
            }
        }

    val isDecideWheelEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_IS_DECIDE_WHEEL_ENABLED)

    val isHalfYearlySubscriptionEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_IS_HALF_YEARLY_SUBSCRIPTION_ENABLED)

    val shouldDisplayKeyboardOnboardingOnStart: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_KEYBOARD_ONBOARDING_DISPLAY_ON_START)

    /**
     * Narrowed from Long with toInt().
     */
    val appRateRemindIntervalDays: Int
        get() = firebaseRemoteConfig.getLong(KEY_APP_RATE_REMIND_INTERVAL_DAYS).toInt()

    val appRateSharesToDisplayAfter: Long
        get() = firebaseRemoteConfig.getLong(KEY_APP_RATE_SHARES_TO_DISPLAY_AFTER)

    /**
     * firstOrNull makes an unknown or unset value fall back to COUNTER instead of throwing.
     */
    val toolbarRightIcon: ToolbarRightIcon
        get() = ToolbarRightIcon.values().firstOrNull {
            it.value == firebaseRemoteConfig.getString(KEY_TOOLBAR_RIGHT_ICON)
        } ?: ToolbarRightIcon.COUNTER

    val isMonetizationButtonAnimationEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_IS_MONETIZATION_BUTTON_ANIMATION_ENABLED)


    /**
     * Faces offered as a random pick, by sex, each drawn in all three styles.
     */
    data class RandomFaces(
        val male: List<RandomFace>,
        val female: List<RandomFace>
    ) {
        // One face in each of the three styles; randomFaces builds one only when all three are
        // present in an entry.
        data class RandomFace(
            val kenga: Face,
            val anime: Face,
            val mau: Face
        )
    }

    /**
     * Wire form of the random faces parameter, in which each list entry maps a style value to that
     * style's face. Missing male or female arrays decode as empty lists.
     */
    @Serializable
    private data class RemoteRandomFaces(
        val male: List<Map<String, RemoteRandomFace>> = emptyList(),
        val female: List<Map<String, RemoteRandomFace>> = emptyList()
    )

    /**
     * All three fields are required, and the JSON name icon_url fills iconUrl. An entry lacking
     * any field fails the whole decode, so randomFaces becomes null.
     */
    @Serializable
    private data class RemoteRandomFace(
        val id: String,
        @SerialName("icon_url") val iconUrl: String,
        val version: String
    )

    /**
     * Null when the parameter is empty or malformed, or an entry lacks one of the three styles.
     */
    val randomFaces: RandomFaces?
        get() = try {
            /**
             * Decoded with the companion's Json, so extra keys in the remote objects are ignored.
             */
            val remote = json.decodeFromString<RemoteRandomFaces>(firebaseRemoteConfig.getString(KEY_RANDOM_FACES))
            // Each entry maps a style value to the face drawn in that style.
            fun List<Map<String, RemoteRandomFace>>.toRandomFaces() = map { styles ->
                fun face(style: FaceStyle) = styles.getValue(style.value)
                    .let { FaceData(it.id, it.iconUrl, it.version, null, 0, false, false, false) }
                // getValue throws for a style missing from an entry, and the outer catch turns
                // that into null for the whole result.
                RandomFaces.RandomFace(face(FaceStyle.KENGA), face(FaceStyle.ANIME), face(FaceStyle.MAU))
            }
            /**
             * The male and female lists keep the order they have in the remote JSON.
             */
            RandomFaces(remote.male.toRandomFaces(), remote.female.toRandomFaces())
        } catch (e: Throwable) {
            null
        }

    /**
     * A local notification shown on a given day after the first launch (day 1 is the launch day)
     * at a given hour; its texts are the string resources "<id>_title" and "<id>_message".
     */
    @Serializable
    data class TimeBasedLocalNotification(
        val id: String,
        val day: Int,
        val hour: Int,
        val emotion: Emotion? = null,
        @SerialName("launch_url") val launchUrl: String
    ) {
        /**
         * Emotion names per style, each optional, so a style that is not given stays null.
         */
        @Serializable
        data class Emotion(
            val kenga: String? = null,
            val anime: String? = null,
            val mau: String? = null
        )
    }

    /**
     * A single entry missing id, day, hour or launch_url fails the decode, and the catch then
     * returns an empty list for all notifications.
     */
    val timeBasedLocalNotifications: List<TimeBasedLocalNotification>
        get() = try {
            json.decodeFromString<List<TimeBasedLocalNotification>>(firebaseRemoteConfig.getString(KEY_TIME_BASED_LOCAL_NOTIFICATIONS))
        } catch (e: Throwable) {
            emptyList()
        }

    /**
     * Character constructor parts that need premium, by face style: face parts by subcategory,
     * clothes by "<category>.<subcategory>".
     */
    @Serializable
    data class PaidFaceParts(
        val styles: Map<String, StylePaidParts> = emptyMap()
    ) {
        /**
         * Maps a key to the set of paid item indices; duplicate numbers in a JSON array collapse
         * into one in the Set.
         */
        @Serializable
        data class StylePaidParts(
            val face: Map<String, Set<Int>> = emptyMap(),
            val clothes: Map<String, Set<Int>> = emptyMap()
        )

        /**
         * A style with no entry gets empty face and clothes maps, which leaves nothing paid for
         * that style.
         */
        fun getPaidFaceParts(style: FaceStyle): StylePaidParts = styles[style.value] ?: StylePaidParts()
    }

    /**
     * The remote JSON is the style map itself, for example {"<style>": {"face": {"<subcategory>":
     * [1, 2]}}}. It is decoded as a map and then wrapped into PaidFaceParts, and malformed or
     * missing input gives a PaidFaceParts with no styles.
     */
    fun getPaidFaceParts(): PaidFaceParts = try {
        PaidFaceParts(json.decodeFromString<Map<String, PaidFaceParts.StylePaidParts>>(firebaseRemoteConfig.getString(KEY_PAID_FACE_PARTS)))
    } catch (e: Throwable) {
        PaidFaceParts()
    }

    /**
     * The character constructor's tree of categories; an entry without children is a part.
     */
    @Serializable
    data class CharacterConstructorCategory(
        val id: String,
        val children: List<CharacterConstructorCategory>? = null
    )

    /**
     * Decodes the recursive tree in one pass, so any malformed node empties the whole list.
     */
    val characterConstructorCategories: List<CharacterConstructorCategory>
        get() = try {
            json.decodeFromString<List<CharacterConstructorCategory>>(firebaseRemoteConfig.getString(KEY_CHARACTER_CONSTRUCTOR_CATEGORIES))
        } catch (e: Throwable) {
            emptyList()
        }

    /**
     * A product the app sells, as the store knows it: its id and whether it renews.
     */
    @Serializable
    data class PremiumProduct(
        @SerialName("product_id") val productId: String,
        @SerialName("product_type") val productType: PremiumProductType
    )

    /**
     * Both product_id and product_type are required, and product_type must decode to a
     * PremiumProductType. If either condition fails, the whole list comes back empty.
     */
    val premiumProducts: List<PremiumProduct>
        get() = try {
            json.decodeFromString<List<PremiumProduct>>(firebaseRemoteConfig.getString(KEY_PREMIUM_PRODUCTS))
        } catch (e: Throwable) {
            emptyList()
        }

    /**
     * Both fields are required strings in the remote JSON object.
     */
    @Serializable
    data class ZazzlePromocode(
        val promocode: String,
        val discount: String
    )

    /**
     * Null when no promo code is configured.
     */
    val zazzlePromocode: ZazzlePromocode?
        get() = try {
            /**
             * Malformed JSON or a missing field also reach the catch and give null.
             */
            json.decodeFromString<ZazzlePromocode>(firebaseRemoteConfig.getString(KEY_ZAZZLE_PROMOCODE))
        } catch (e: Throwable) {
            null
        }

    val isZazzleDiscountBannerEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_IS_ZAZZLE_DISCOUNT_BANNER_ENABLED)

    /**
     * The template is returned as stored, with no substitution here.
     */
    fun getZazzleImageUrlTemplate(): String = firebaseRemoteConfig.getString(KEY_ZAZZLE_IMAGE_URL_TEMPLATE)

    fun getZazzleStoreUrlTemplate(): String = firebaseRemoteConfig.getString(KEY_ZAZZLE_STORE_URL_TEMPLATE)

    /**
     * Shared reader for remote JSON string arrays, decoded with the companion's Json. Null,
     * malformed or missing input gives an empty list. The four list properties below and
     * getShareTargetsWithoutTransparentBackground all go through it.
     */
    private fun getStringList(key: String): List<String> = try {
        json.decodeFromString<List<String>>(firebaseRemoteConfig.getString(key))
    } catch (e: Throwable) {
        emptyList()
    }

    /**
     * Device ids listed remotely; the list is empty when the parameter cannot be decoded.
     */
    val usersWithForcedPremiumByDeviceId: List<String>
        get() = getStringList(KEY_USERS_WITH_FORCED_PREMIUM_BY_DEVICE_ID)

    /**
     * Profile ids, read through the same helper and with the same empty fallback.
     */
    val usersWithForcedPremiumByProfileId: List<String>
        get() = getStringList(KEY_USERS_WITH_FORCED_PREMIUM_BY_PROFILE_ID)

    val roomPremiumBackgrounds: List<String>
        get() = getStringList(KEY_ROOM_PREMIUM_BACKGROUNDS)

    val storiesPremiumBackgrounds: List<String>
        get() = getStringList(KEY_STORIES_PREMIUM_BACKGROUNDS)

    /**
     * Package names of the apps that get stickers with a white instead of a transparent background.
     */
    fun getShareTargetsWithoutTransparentBackground(): List<String> =
        getStringList(KEY_SHARE_TARGETS_WITHOUT_TRANSPARENT_BACKGROUND)

    fun getTestShareCounter(): String = firebaseRemoteConfig.getString(KEY_TEST_SHARE_COUNTER)

    val isOneTimePurchaseHackEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_IS_ONE_TIME_PURCHASE_HACK_ENABLED)

    val shouldLockStickerShare: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_SHOULD_LOCK_STICKER_SHARE)

    val shouldDisplayMonetizationOnboarding: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_SHOULD_DISPLAY_MONETIZATION_ONBOARDING)

    val monetizationOnboardingVersionV2: String
        get() = firebaseRemoteConfig.getString(KEY_MONETIZATION_ONBOARDING_VERSION_V2)

    val isSkipFlowEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_IS_SKIP_FLOW_ENABLED)

    val isDeveloperOptionsEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean(KEY_IS_DEVELOPER_OPTIONS_ENABLED)

    val howToStickerPackExportUrl: String
        get() = firebaseRemoteConfig.getString(KEY_HOW_TO_STICKER_PACK_EXPORT_URL)

    /**
     * Holds the shared kotlinx Json and the parameter names, where each KEY constant is the
     * Firebase parameter that its getter reads.
     */
    companion object {
        // ignoreUnknownKeys lets remote objects carry fields that the @Serializable classes lack
        // without failing the decode. Fields those classes declare without a default must still be
        // present.
        private val json = Json { ignoreUnknownKeys = true }

        private const val KEY_IS_CAMERA_MASK_RESCALING_ENABLED = "is_camera_mask_rescaling_enabled"
        private const val KEY_RANDOM_FACES = "random_faces"
        private const val KEY_TIME_BASED_LOCAL_NOTIFICATIONS = "time_based_local_notifications"
        private const val KEY_PAID_FACE_PARTS = "paid_face_parts"
        private const val KEY_CHARACTER_CONSTRUCTOR_CATEGORIES = "character_constructor_categories"
        private const val KEY_PREMIUM_PRODUCTS = "premium_products"
        private const val KEY_ZAZZLE_PROMOCODE = "zazzle_promocode"
        private const val KEY_IS_ZAZZLE_DISCOUNT_BANNER_ENABLED = "is_zazzle_discount_banner_enabled"
        private const val KEY_ZAZZLE_IMAGE_URL_TEMPLATE = "zazzle_image_url_template"
        private const val KEY_ZAZZLE_STORE_URL_TEMPLATE = "zazzle_store_url_template"
        private const val KEY_USERS_WITH_FORCED_PREMIUM_BY_DEVICE_ID = "users_with_forced_premium_by_device_id"
        private const val KEY_USERS_WITH_FORCED_PREMIUM_BY_PROFILE_ID = "users_with_forced_premium_by_profile_id"
        private const val KEY_ROOM_PREMIUM_BACKGROUNDS = "room_premium_backgrounds"
        private const val KEY_STORIES_PREMIUM_BACKGROUNDS = "stories_premium_backgrounds"
        private const val KEY_SHARE_TARGETS_WITHOUT_TRANSPARENT_BACKGROUND = "share_targets_without_transparent_background"
        private const val KEY_TEST_SHARE_COUNTER = "test_share_counter"
        private const val KEY_IS_ONE_TIME_PURCHASE_HACK_ENABLED = "is_one_time_purchase_hack_enabled"
        private const val KEY_SHOULD_LOCK_STICKER_SHARE = "should_lock_sticker_share"
        private const val KEY_SHOULD_DISPLAY_MONETIZATION_ONBOARDING = "should_display_monetization_onboarding"
        private const val KEY_MONETIZATION_ONBOARDING_VERSION_V2 = "monetization_onboarding_version_v2"
        private const val KEY_IS_SKIP_FLOW_ENABLED = "is_skip_flow_enabled"
        private const val KEY_IS_DEVELOPER_OPTIONS_ENABLED = "is_developer_options_enabled"
        private const val KEY_HOW_TO_STICKER_PACK_EXPORT_URL = "how_to_sticker_pack_export_url"
        private const val KEY_FIREBASE_MAIN_SCREEN_CATEGORIES = "main_screen_categories"

        private const val KEY_FIREBASE_CONFIG_INVITE_FRIENDS_SHARE_ITEMS = "invite_friends_share_items"
        private const val KEY_FIREBASE_CONFIG_SHARING_CHANNEL_SETTINGS_APPLICATION = "sharing_channels_settings"
        private const val KET_FIREBASE_SHARING_CHANNEL_SETTINGS_KEYBOARD = "sharing_channels_settings_keyboard"

        private const val KEY_FIREBASE_ASSETS_ICONS = "assets_icons"
        private const val KEY_FIREBASE_DEFAULT_FACE_STYLE = "default_face_style"
        private const val KEY_FIREBASE_SHOULD_DISPLAY_STICKER_FEEDBACK = "should_display_sticker_feedback"
        private const val KEY_FIRST_START_LOCATION = "first_start_location"
        private const val KEY_KEYBOARD_ONBOARDING_NUMBER_OF_OUTPUTS_AFTER_RESUME_MAX = "keyboard_onboarding_number_of_outputs_after_resume_max"
        private const val KEY_KEYBOARD_MONETIZATION_ENABLED = "keyboard_monetization_enabled"
        private const val KEY_FOREVER_PRODUCT_ENABLED = "forever_product_enabled"
        private const val KEY_SINGLE_TAP_PURCHASE_ENABLED = "single_tap_purchase_enabled"

        private const val KEY_FACE_RATE_PERIOD = "face_rate_period"

        // Holds a JSON object from style value to a list of face ids, read through
        // mapStringToListOfStringsMoshiAdapter.
        private const val KEY_FIRST_START_FACE_IDS = "first_start_face_ids_v2"
        private const val KEY_STORY_IMAGE_SIZE = "story_image_size"
        private const val KEY_SHOW_RATE_DIALOG = "show_rate_dialog"
        private const val KEY_STICKER_PACKS = "sticker_packs"
        private const val KEY_FIREBASE_DEFAULT_FRIEND_ID = "default_friend_id_v2"
        // These three parameters are JSON objects keyed by face style value, and the icon emotions
        // one nests a second map keyed by icon id.
        private const val KEY_LOCAL_ONBOARDING_NOTIFICATION_ICON_FALLBACK_EMOTION = "local_onboarding_notification_icon_fallback_emotion_v2"
        private const val KEY_LOCAL_ONBOARDING_NOTIFICATION_ICON_EMOTIONS = "local_onboarding_notification_icon_emotions_v2"
        private const val KEY_LOCAL_ONBOARDING_NOTIFICATION_FALLBACK_IMAGE_URL = "local_onboarding_notification_fallback_image_url_v2"

        // A JSON object from notification id to a boolean flag.
        private const val KEY_LOCAL_ONBOARDING_NOTIFICATION_IS_ENABLED = "local_onboarding_notification_is_enabled"
        private const val KEY_FIREBASE_TEST_DEFAULT_FRIEND = "test_default_friend"

        private const val KEY_FIREBASE_TEST_GRID_EXPANDED_CATEGORIES_GROUP = "test_grid_expanded_categories_group"

        private const val KEY_FIREBASE_HOW_TO_ADD_STICKER_TO_STORY_URL = "how_to_add_sticker_to_story_url"
        private const val KEY_FIREBASE_HOW_TO_ADD_STICKERS_TO_TELEGRAM_URL = "how_to_add_stickers_to_telegram_url"
        private const val KEY_FIREBASE_HOW_TO_ADD_PAIRED_STICKERS_URL = "how_to_add_paired_stickers_url"

        private const val KEY_FIREBASE_INVITE_FRIENDS_STICKER_ID = "invite_friends_sticker_id"
        private const val KEY_FIREBASE_FACE_SHARING_BRANCH_LINK_FEATURE = "face_sharing_branch_link_feature"
        private const val KEY_FIREBASE_FACE_SHARING_BRANCH_LINK_CHANNEL = "face_sharing_branch_link_channel"

        private const val KEY_FIREBASE_CONTACTS_TOP_SCORE_LIMIT = "contacts_top_score_limit"
        private const val KEY_FIREBASE_CONTACTS_TOP_COUNT = "contacts_top_count"
        private const val KEY_FIREBASE_IS_NEW_RANKING_ENABLED = "is_new_ranking_enabled"
        private const val KEY_FIREBASE_CONTACTS_SCORE_CRITERIA = "contacts_score_criteria"
        private const val KEY_FIREBASE_CONTACTS_NAME_COST_KEYWORD = "contact_name_cost_keyword"
        private const val KEY_FIREBASE_RECENT_STICKERS_APPLICATION_COUNT = "recent_stickers_application_count"
        private const val KEY_FIREBASE_CONTACTS_SCREEN_LAUNCH_DAYS = "contacts_screen_launch_days"
        private const val KEY_MONETIZATION_ONBOARDING_LAUNCH_DAYS = "monetization_onboarding_launch_days"
        private const val KEY_FIREBASE_GRID_STICKERS_PER_ROW = "grid_stickers_per_row"
        private const val KEY_FIREBASE_SHARE_COUNTER_RANGES = "share_counter_ranges"

        private const val KEY_TEST_ACTION_UNITS = "test_action_units"

        private const val KEY_ACTION_UNITS_ANIME_STICKER_ID = "action_units_anime_sticker_id"
        private const val KEY_ACTION_UNITS_KENGA_STICKER_ID = "action_units_kenga_sticker_id"

        private const val KEY_ACTION_UNITS_ANIME_SYSTEM_STICKER_ID = "action_units_anime_system_sticker_id"
        private const val KEY_ACTION_UNITS_KENGA_SYSTEM_STICKER_ID = "action_units_kenga_system_sticker_id"

        private const val KEY_FIREBASE_STICKER_PACK_NAMES = "sticker_pack_names"
        private const val KEY_FIREBASE_TEST_SHOW_CONSTRUCTOR_AFTER_CAMERA = "test_show_constructor_after_camera"
        private const val KEY_FIREBASE_SHOULD_DISPLAY_CONSTRUCTOR_WITH_STICKERS = "should_display_constructor_with_stickers"
        private const val KEY_FIREBASE_MONETIZATION_ONBOARDING_SKIP_BUTTON_POSITION =
            "monetization_onboarding_skip_button_position"
        private const val KEY_MONETIZATION_ONBOARDING_FIRST_START_LOCATION =
            "monetization_onboarding_first_start_location"
        private const val KEY_MONETIZATION_ICON =
            "monetization_icon"
        private const val KEY_IS_DECIDE_WHEEL_ENABLED =
            "is_decide_wheel_enabled"
        private const val KEY_IS_HALF_YEARLY_SUBSCRIPTION_ENABLED =
            "is_half_yearly_subscription_enabled"
        private const val KEY_KEYBOARD_ONBOARDING_DISPLAY_ON_START =
            "should_display_keyboard_onboarding_on_start"
        private const val KEY_APP_RATE_REMIND_INTERVAL_DAYS =
            "app_rate_remind_interval_days"
        private const val KEY_APP_RATE_SHARES_TO_DISPLAY_AFTER =
            "app_rate_shares_to_display_after"
        private const val KEY_MONETIZATION_ONBOARDING_VERSION =
            "monetization_onboarding_version"
        private const val KEY_TOOLBAR_RIGHT_ICON =
            "toolbar_right_icon"
        private const val KEY_IS_MONETIZATION_BUTTON_ANIMATION_ENABLED =
            "is_monetization_button_animation_enabled"
    }
}
