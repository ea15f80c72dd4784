/*
 * Maps the remote config toolbar icon onto the matching Mira toolbar icon, with FACE_STYLE
 * becoming CHANGE_STYLE.
 */
package com.velralia.core.data.repository

import com.velralia.mira.MiraToolbarRightIcon

val RemoteConfigRepository.ToolbarRightIcon.mira: MiraToolbarRightIcon
    get() = when (this) {
        RemoteConfigRepository.ToolbarRightIcon.COUNTER -> MiraToolbarRightIcon.COUNTER
        RemoteConfigRepository.ToolbarRightIcon.FACE_STYLE -> MiraToolbarRightIcon.CHANGE_STYLE
    }
