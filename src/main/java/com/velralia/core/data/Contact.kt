package com.velralia.core.data

/**
 * A contact read from the address book.
 */
interface Contact {
    val id: String
    val name: String?
    val photoThumbnailUri: String?
    val photoUri: String?
}
