/*
 * Hashes strings into lowercase hexadecimal text.
 */
package com.velralia.app

import java.io.IOException
import java.security.MessageDigest

class SystemStringMessageDigest(
    private val messageDigest: MessageDigest
) : StringMessageDigest {

    @Throws(IOException::class)
    override fun digest(input: String): String {
        // Each byte becomes two hex digits, for example -1 becomes "ff".
        return messageDigest.digest(input.toByteArray())
            .joinToString(separator = "") { "%02x".format(it) }
    }

}
