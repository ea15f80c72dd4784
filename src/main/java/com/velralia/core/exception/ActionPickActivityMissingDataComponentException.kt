package com.velralia.core.exception

/**
 * A pick activity returned a result intent without the component that was picked.
 */
class ActionPickActivityMissingDataComponentException : Exception("Pick activity result has no component")
