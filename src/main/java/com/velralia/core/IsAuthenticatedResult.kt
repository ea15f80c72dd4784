/*
 * Either a token with the login source it came from, or not authenticated.
 */
package com.velralia.core

sealed class IsAuthenticatedResult {

    data class Authenticated(
        val token: String,
        val source: AuthenticationLoginSource
    ) : IsAuthenticatedResult()

    object NotAuthenticated : IsAuthenticatedResult()

}
