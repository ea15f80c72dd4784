@file:JvmName("LoginScreenStateKt")

package com.velralia.app.signup

/**
 * Selecting what information should be
 * shown in the Login Activity
 */
const val LOGIN_SCREEN_STATE_SIGNIN = 0b01

/**
 * Each state uses its own single bit, so values never collide.
 */
const val LOGIN_SCREEN_STATE_SIGNUP = 0b10
