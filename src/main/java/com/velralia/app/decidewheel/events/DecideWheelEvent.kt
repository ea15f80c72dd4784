/*
 * Events of the wheel screen: sharing a sticker, or showing or hiding the toolbar overlay.
 */
package com.velralia.app.decidewheel.events

import com.velralia.core.data.Sticker

interface DecideWheelEvent {
    data class ShareSticker(val sticker: Sticker): DecideWheelEvent
    data class ToolbarOverlayVisibility(val isVisible: Boolean): DecideWheelEvent
}
