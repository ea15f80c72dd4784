package com.velralia.core.data

/**
 * An emoji offered in the stories row.
 */
interface Story : Emoji
