/*
 * Inflates the hashtag layout into itself and shows a Hashtag's name in its text view, rebinding
 * on each setHashtag call.
 */
package com.velralia.feature.emojisgrid

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.velralia.core.data.Hashtag

class HashtagView(context: Context) : FrameLayout(context) {

    /**
     * With this as the root, the layout is attached as a child and the root itself is returned.
     */
    private val view: View = FrameLayout.inflate(context, R.layout.view_hashtag, this)

    private val viewText = view.findViewById<TextView>(R.id.textViewHashtag)

    fun setHashtag(hashtag: Hashtag) {
        viewText.text = hashtag.name
    }
}
