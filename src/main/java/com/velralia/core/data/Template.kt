package com.velralia.core.data

/**
 * A constructor template image; selected marks the one the face uses.
 */
interface Template {
    val id: Int
    val url: String
    val selected: Boolean
}
