/*
 * Wraps a Branch referral error in an ordinary exception that carries its message.
 */
package com.velralia.app.utils

import io.branch.referral.BranchError

class BranchException(branchError: BranchError) : Exception(branchError.message)
