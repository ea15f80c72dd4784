/*
 * Pairs each gender constant with a lowercase string equal to its name.
 */
package com.velralia.mira

enum class MiraGender(val value: String) {
    FEMALE("female"),
    MALE("male")
}
