/*
 * Lists the two origins a startup can be tagged with.
 */
package com.velralia.app

enum class StartupOrigin {
    FIRST_FACE,
    MAIN
}
