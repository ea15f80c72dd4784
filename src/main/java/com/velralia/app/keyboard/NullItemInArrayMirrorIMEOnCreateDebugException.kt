/*
 * Exception subclass with no message, cause or members of its own.
 */
package com.velralia.app.keyboard

class NullItemInArrayMirrorIMEOnCreateDebugException : Exception()
