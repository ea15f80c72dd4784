/*
 * Builds a UriMatcher that maps app deeplinks to integer codes, with NO_MATCH returned for
 * anything unregistered. Short links put the route in the authority, such as search or purchase.
 * Links on web.example and links.example pick the route by path, and the web paths depend on the
 * DevelopmentUtils.isOblik flag.
 */
package com.velralia.app.fragments.main

import android.content.UriMatcher

import com.velralia.core.utils.DevelopmentUtils

// The numbers are the match codes returned by UriMatcher.match for each deeplink.
internal fun buildDeeplinkMatcher(): UriMatcher {
    val matcher = UriMatcher(UriMatcher.NO_MATCH)

    // The * matches one path segment, so search/cats gives 1.
    matcher.addURI("search", "/*", 1)
    matcher.addURI("memoji", null, 2)
    matcher.addURI("friendmoji", null, 3)
    matcher.addURI("whatsappPacks", null, 4)
    // Shares code 4 with whatsappPacks, so callers cannot tell the two apart.
    matcher.addURI("stickerPacks", null, 4)
    matcher.addURI("decideWheel", null, 16)
    matcher.addURI("linkFacemoji", null, 5)
    matcher.addURI("keyboardSettings", null, 6)
    matcher.addURI("shareApp", null, 7)
    matcher.addURI("stickers", "/category/*", 8)
    matcher.addURI("stickers", "/emotion/*/share", 9)
    matcher.addURI("purchase", "/keyboard", 15)
    // A null path matches only the bare purchase URI. purchase/keyboard gives 15, and any other
    // purchase path gives NO_MATCH.
    matcher.addURI("purchase", null, 14)
    matcher.addURI("stickerConstructor", null, 17)

    if (DevelopmentUtils.isOblik) {
        matcher.addURI("web.example", "/app-oblik/faces/add", 10)
        matcher.addURI("web.example", "/app-oblik/faces/create/friendmoji", 12)
        matcher.addURI("web.example", "/app-oblik/purchase/whatsapp", 13)
        // Uses the same code 14 as the bare purchase deeplink.
        matcher.addURI("web.example", "/app-oblik/purchase", 14)
    } else {
        matcher.addURI("web.example", "/app/faces/add", 10)
        matcher.addURI("web.example", "/app/faces/create/friendmoji", 12)
        matcher.addURI("web.example", "/app/purchase/whatsapp", 13)
        matcher.addURI("web.example", "/app/purchase", 14)
    }

    // A single-segment wildcard means links.example/a/b does not match.
    matcher.addURI("links.example", "/*", 11)

    return matcher
}
