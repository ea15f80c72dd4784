/*
 * Maps each background source choice one-to-one to the MiraStoryBackgroundType of the same name
 * through value.
 */
package com.velralia.feature.backgroundselector

import com.velralia.mira.MiraStoryBackgroundType

enum class BackgroundImageSource(
    val value: MiraStoryBackgroundType
) {
    DEFAULT(MiraStoryBackgroundType.DEFAULT),
    CAMERA(MiraStoryBackgroundType.CAMERA),
    GALLERY(MiraStoryBackgroundType.GALLERY),
    TEMPLATE(MiraStoryBackgroundType.TEMPLATE)
}
