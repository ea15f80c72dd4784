/*
 * Shows a hashtag's name in a text view inflated from a layout into this frame, replaced on each
 * setHashtag call.
 */
package com.velralia.app.views.main.tags

import android.content.Context
import android.widget.FrameLayout
import com.velralia.app.R
import com.velralia.app.views.MirrorTextView
import com.velralia.core.data.Hashtag

class HashtagView(context: Context) : FrameLayout(context) {

    private val view = inflate(context, R.layout.view_hashtag, this)
    private val viewText = view.findViewById<MirrorTextView>(R.id.textViewHashtag)

    fun setHashtag(hashtag: Hashtag) {
        viewText.text = hashtag.name
    }
}
