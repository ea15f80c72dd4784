/*
 * Exception with no message, no cause and no data.
 */
package com.velralia.core.exception

class BackendResponseUnknownException : Exception()
