/*
 * Maps each subscription period to the store SKU id it uses.
 */
package com.velralia.core.data.repository

enum class SubscriptionPlan(val skuId: String) {

    WEEKLY("09082019_weekly"),
    MONTHLY("premium072019"),
    YEARLY("09092019_yearly")

}
