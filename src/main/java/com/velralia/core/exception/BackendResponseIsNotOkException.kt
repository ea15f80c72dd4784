package com.velralia.core.exception

/**
 * The backend answered, but not with an OK status. The implementations are exceptions; this type
 * lets callers catch them all at once.
 */
interface BackendResponseIsNotOkException
