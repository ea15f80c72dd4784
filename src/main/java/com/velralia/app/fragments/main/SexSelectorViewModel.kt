/*
 * Turns the app's Sex into the matching MiraGender, one to one, and logs it through Mira's
 * gender-selected event.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModel

import com.velralia.core.Sex
import com.velralia.mira.Mira
import com.velralia.mira.MiraGender

class SexSelectorViewModel(
    private val mira: Mira,
) : ViewModel() {

    fun selectSex(sex: Sex) {
        val miraSex = when(sex) {
            Sex.MALE -> MiraGender.MALE
            Sex.FEMALE -> MiraGender.FEMALE
        }

        mira.logEventGenderSelected(miraSex)
    }

}
