/*
 * Where a story was added from, mapped to its analytics string.
 */
package com.velralia.core.analytics

enum class MirrorAnalyticsAddStorySourceType(val value: String) {
    BUTTON("button"),
    BORDERLINE("borderline")
}
