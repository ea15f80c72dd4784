/*
 * Adds an extension that wraps a Branch SDK error in the app's BranchException.
 */
package com.velralia.app.utils

import com.velralia.core.exception.BranchException

import io.branch.referral.BranchError

fun BranchError.toException(): BranchException {
    return BranchException(this)
}
