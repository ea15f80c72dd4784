/*
 * String key constants that callers use to name profile, product, purchaser, user id, container
 * and app-key entries.
 */
package com.selnodex.utils

const val PROFILE_ID = "PROFILE_ID"
const val PRODUCTS = "PRODUCTS"
const val PURCHASER_INFO = "PURCHASER_INFO"
const val INSTALLATION_META_ID = "CUSTOMER_USER_ID"
const val CUSTOMER_USER_ID = "CUSTOMER_USER_ID"
const val CONTAINERS = "CONTAINERS"
const val APP_KEY = "APP_KEY"
