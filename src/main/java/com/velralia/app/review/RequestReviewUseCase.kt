package com.velralia.app.review

import android.app.Activity

/**
 * Asks for a store rating through the Play review flow when it is due.
 */
interface RequestReviewUseCase {
    /**
     * The activity the review flow is shown over.
     */
    fun setActivity(activity: Activity)

    fun requestReview()
}
