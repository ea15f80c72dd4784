package com.velralia.mira

/**
 * A camera preview or picture size, sent as "<width>x<height>".
 */
data class MiraSize(val width: Int, val height: Int)
