package com.velralia.app.monetization

import com.android.billingclient.api.BillingResult

/**
 * A billing client call that answered other than OK; the message carries the response code and the
 * client's debug message.
 */
open class BillingResultException(val billingResult: BillingResult) :
    Exception("Billing call failed with response code ${billingResult.responseCode}: ${billingResult.debugMessage}")

class BillingClientQuerySkuDetailsException(billingResult: BillingResult) : BillingResultException(billingResult)

class BillingClientQueryPurchasesException(billingResult: BillingResult) : BillingResultException(billingResult)

class BillingClientQueryPurchaseHistoryException(billingResult: BillingResult) : BillingResultException(billingResult)

class BillingClientAcknowledgeException(billingResult: BillingResult) : BillingResultException(billingResult)
