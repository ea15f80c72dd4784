/*
 * Immutable state for one contact item; the private version still counts in data-class equality.
 */
package com.velralia.core.data

data class ContactItemViewData(

    val contactId: String,
    val faceId: String?,

    val isFaceAdded: Boolean,

    val name: String?,
    val imageUri: String?,

    val isLoading: Boolean,
    private val version: String,

    val face: Face?
)
