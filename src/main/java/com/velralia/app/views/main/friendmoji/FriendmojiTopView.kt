/*
 * Shows either a horizontal row of friend faces or, when the list is empty, a banner for adding a
 * first friend. Each constructor runs one private setup that inflates the layout, finds both
 * children and attaches a lazily built adapter to the recycler. After that, setListener hands one
 * listener to both children, and setFaces switches which child is visible before forwarding the
 * list to the adapter.
 */
package com.velralia.app.views.main.friendmoji

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.adapters.FriendFaceRecyclerAdapter
import com.velralia.core.data.Face

class FriendmojiTopView : FrameLayout {

    /**
     * Joins both child listener contracts so that setListener can give one object to the banner
     * and to the adapter.
     */
    interface Listener : FriendFaceRecyclerAdapter.Listener, FriendmojiNoFriendsView.Listener

    private lateinit var bannerAddFirstFriend: FriendmojiNoFriendsView

    private lateinit var recyclerViewFaces: RecyclerView

    /**
     * The adapter is first created inside the setup, when it is attached to the recycler, so it
     * exists before any setter runs.
     */
    private val recyclerViewFacesAdapter: FriendFaceRecyclerAdapter by lazy { FriendFaceRecyclerAdapter(context) }

    constructor(context: Context) : super(context) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        constructor()
    }

    private fun constructor() {
        FrameLayout.inflate(context, R.layout.view_friendmoji_top, this)

        bannerAddFirstFriend = findViewById(R.id.bannerAddFirstFriend)

        recyclerViewFaces = findViewById(R.id.recyclerViewFaces)
        recyclerViewFaces.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(FaceViewItemDecoration(context))
            adapter = recyclerViewFacesAdapter
        }
    }

    fun setListener(listener: Listener){
        bannerAddFirstFriend.listener = listener
        recyclerViewFacesAdapter.listener = listener
    }

    fun setFaces(faces: List<Face>){
        // An empty list hides the recycler with GONE, so it takes no space, and shows the banner.
        // The adapter still receives the list in both cases.
        if (faces.isEmpty()) {
            bannerAddFirstFriend.visibility = View.VISIBLE
            recyclerViewFaces.visibility = View.GONE
        } else {
            bannerAddFirstFriend.visibility = View.GONE
            recyclerViewFaces.visibility = View.VISIBLE
        }
        recyclerViewFacesAdapter.setItems(faces)
    }
}
