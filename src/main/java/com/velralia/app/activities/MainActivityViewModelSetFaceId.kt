/*
 * Function object that passes each received face id to the held Mira.
 */
package com.velralia.app.activities

import com.velralia.mira.Mira

internal class MainActivityViewModelSetFaceId(
    private val mira: Mira
) : (String) -> Unit {

    override fun invoke(faceId: String) {
        mira.setFaceId(faceId)
    }
}
