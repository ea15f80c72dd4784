package com.velralia.app.views.keyboard

/**
 * Parent step of the hashtag search; exposes the keyboard view and the view it updates.
 */
class HashtagSearchStep(
    internal val keyboardView: KeyboardView,
    internal val view: KeyboardStickersWithToolbarView
)
