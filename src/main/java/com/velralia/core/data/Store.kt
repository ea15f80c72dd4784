package com.velralia.core.data

/**
 * The app store the app was installed from.
 */
enum class Store {
    GOOGLE,
    HUAWEI
}
