/*
 * Holds an optional Play services error code, plus a constant marking unknown codes.
 */
package com.velralia.core.analytics

data class MirrorAnalyticsGooglePlayServicesStatus(val errorCode: Int? = null) {
    companion object {
        const val ERROR_CODE_UNKNOWN = -725826
    }
}
