/*
 * Maps each share target to a fixed package-name string, which ShareItem factories read.
 */
package com.velralia.core.data

enum class ShareTargetPackageName(val packageName: String) {

    MEDIA_STORE(packageName = "com.velralia.app.mediastore"),

    KAKAO_TALK(packageName = "com.kakao.talk"),

    VIBER(packageName = "com.viber.voip"),

    INSTAGRAM_STORIES(packageName = "com.instagram.story"),

    FACEBOOK_MESSENGER(packageName = "com.facebook.orca"),

    FACEBOOK(packageName = "com.facebook.katana"),

    INSTAGRAM(packageName = "com.instagram.android"),

    TELEGRAM(packageName = "org.telegram.messenger"),

    TELEGRAM_X(packageName = "org.thunderdog.challegram"),

    WHATSAPP(packageName = "com.whatsapp"),

    WHATSAPP_FOR_BUSINESS(packageName = "com.whatsapp.w4b"),

    /**
     * Evaluates to "com.whatsapp.profile"; WHATSAPP is declared earlier, so it is already
     * initialised here.
     */
    WHATSAPP_PROFILE(packageName = WHATSAPP.packageName + ".profile"),

    /**
     * Evaluates to "com.whatsapp.w4b.profile" in the same way.
     */
    WHATSAPP_FOR_BUSINESS_PROFILE(packageName = WHATSAPP_FOR_BUSINESS.packageName + ".profile"),

    CONTACT_PHOTO(packageName = "com.android.contacts"),
}
