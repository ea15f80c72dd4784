/*
 * The outcome of an authentication: a token on success, a throwable on failure, or cancellation.
 */
package com.velralia.core

sealed class AuthenticationResult {

    data class Success(val token: String) : AuthenticationResult()
    object Cancelled : AuthenticationResult()
    data class Failed(val throwable: Throwable) : AuthenticationResult()
}
