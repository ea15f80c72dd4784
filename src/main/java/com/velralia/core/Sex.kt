package com.velralia.core

/**
 * The sex picked for a generated character (passed between screens as a Serializable).
 */
enum class Sex {
    MALE,
    FEMALE
}
