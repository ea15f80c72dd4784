/*
 * Source-only annotation limiting annotated ints to the signin and signup constants.
 */
package com.velralia.app.signup

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(LOGIN_SCREEN_STATE_SIGNIN, LOGIN_SCREEN_STATE_SIGNUP)
annotation class LoginScreenState
