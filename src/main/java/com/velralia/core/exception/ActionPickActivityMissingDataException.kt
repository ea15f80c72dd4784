package com.velralia.core.exception

/**
 * A pick activity returned OK without a result intent.
 */
class ActionPickActivityMissingDataException : Exception("Pick activity result has no data")
