/*
 * Holds a value that may be null, so null can be passed as an object.
 */
package com.velralia.core

public class MirrorOptional<out T>(val value: T?) {
}
