package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraSubscriptionStatus(val value: String) {
    PURCHASED("purchased"),
    NOT_PURCHASED_BUT_PREVIOUSLY_WAS("not_purchased_but_previously_was"),
    NOT_PURCHASED_AND_NEVER_WAS("not_purchased_and_never_was")
}
