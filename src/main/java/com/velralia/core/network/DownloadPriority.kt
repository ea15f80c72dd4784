package com.velralia.core.network

/**
 * Order of image downloads: a waiting download of a higher value starts first.
 */
enum class DownloadPriority(val value: Int) {
    LOWEST(0),
    NORMAL(10),
    ABOVE_NORMAL(20),
    HIGHEST(30)
}
