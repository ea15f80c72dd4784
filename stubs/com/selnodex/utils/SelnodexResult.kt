// Stand-in for the Selnodex subscription SDK (com.selnodex, not served by Maven Central): the
// outcome of a call that answers a value.
package com.selnodex.utils

import com.selnodex.errors.SelnodexError

sealed class SelnodexResult<out T> {
    data class Success<out T>(val value: T) : SelnodexResult<T>()

    data class Error(val error: SelnodexError) : SelnodexResult<Nothing>()
}
