package com.velralia.core.data.repository

/**
 * Turns an error into the message shown to the user.
 */
interface HumanReadableErrorMessageRepository {
    fun getMessage(t: Throwable): String
}
