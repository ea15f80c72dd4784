/*
 * Wraps a BranchError, keeping only its message text.
 */
package com.velralia.core.exception

import io.branch.referral.BranchError

class BranchException(branchError: BranchError) : Exception(branchError.message)
