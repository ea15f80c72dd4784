/*
 * Holds the contact id and camera source for the navigation view model.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.mira.MiraCameraOpenedFrom

data class CreateContactFaceNavigationViewModelParams(
    val contactId: String,
    val source: MiraCameraOpenedFrom,
)
