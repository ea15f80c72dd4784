/*
 * Wraps the view's setHashtags as a plain function value, for use where a (List<Hashtag>) -> Unit
 * callback is expected.
 */
package com.velralia.app.views.keyboard

import com.velralia.core.data.Hashtag

class SetHashtagsFunction(private val view: KeyboardStickersWithToolbarView) :
    (List<Hashtag>) -> Unit {

    override fun invoke(hashtags: List<Hashtag>) {
        view.setHashtags(hashtags)
    }
}
