/*
 * Copies only the HttpException's message, without keeping it as the cause.
 */
package com.velralia.core.exception

import retrofit2.HttpException

class NetworkCallHelperHttp500Exception(t: HttpException) : Exception(t.message)
