/*
 * Marks backend-not-ok exceptions that also expose a MirrorResponse payload.
 */
package com.velralia.core.exception

import com.velralia.core.network.response.MirrorResponse

interface BackendResponseIsNotOkWithPayloadException : BackendResponseIsNotOkException {
    val payload: MirrorResponse
}
