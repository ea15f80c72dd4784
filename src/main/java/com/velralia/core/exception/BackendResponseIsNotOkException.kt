package com.velralia.core.exception

/**
 * A backend response whose "ok" is false, whatever else it carries.
 */
interface BackendResponseIsNotOkException
