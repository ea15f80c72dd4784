/*
 * Plain value pairing a feedback id with an optional name.
 */
package com.velralia.core.data

data class FeedbackItem(
    val id: String,
    val name: String?
)
