/*
 * Lists the three ways a user can choose to sign up.
 */
package com.velralia.app.signup

enum class SignUpMethod {

    EMAIL,

    FACEBOOK,

    PHONE
}
