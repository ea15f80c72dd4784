package com.velralia.core.extension

import retrofit2.HttpException

/**
 * The HTTP status code, as a property.
 */
val HttpException.code: Int
    get() = code()
