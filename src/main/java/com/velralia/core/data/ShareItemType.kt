package com.velralia.core.data

/**
 * Kinds of share targets: an app's activity, or one of the special targets of ShareTargetPackageName.
 */
enum class ShareItemType {
    RESOLVE_INFO,
    MEDIA_STORE,
    INSTAGRAM_STORIES,
    WHATSAPP_PROFILE,
    WHATSAPP_FOR_BUSINESS_PROFILE,
    CONTACT_PHOTO
}
