/*
 * Lists four login sources, one of them UNKNOWN, with no attached data.
 */
package com.velralia.core

enum class AuthenticationLoginSource {
    FIREBASE_EMAIL, FIREBASE_PHONE, HUAWEI, UNKNOWN
}
