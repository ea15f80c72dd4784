/*
 * Empty-state view for an empty friends list. It inflates its layout and forwards taps on the
 * add-friend banner image to Listener.onAddNewFriendBannerClicked. listener is lateinit and read
 * only when the banner is tapped, so it must be assigned before then.
 */
package com.velralia.app.views.main.friendmoji

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import com.velralia.app.R

class FriendmojiNoFriendsView : LinearLayout {

    lateinit var listener: Listener

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()

    }

    private fun initView() {
        inflate(context, R.layout.view_no_friends, this)
        findViewById<ImageView>(R.id.fragment_friendmoji_banner_add_friend).setOnClickListener {
            listener.onAddNewFriendBannerClicked()
        }
    }

    interface Listener {

        fun onAddNewFriendBannerClicked()
    }
}
