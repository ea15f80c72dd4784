/*
 * Message joins the value of the imported code extension and the HttpException message with a
 * space.
 */
package com.velralia.core.exception

import com.velralia.core.extension.code
import retrofit2.HttpException

class NetworkCallHelperHttpException(t: HttpException) : Exception("${t.code} ${t.message}")
