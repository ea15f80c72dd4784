/*
 * Exception that carries a nullable error code and a nullable MirrorResponse.
 */
package com.velralia.core.exception

import com.velralia.core.network.response.MirrorResponse

data class ApiCallException(val errorCode: String?, val response: MirrorResponse?) : Exception()
