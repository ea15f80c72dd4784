/*
 * Shows the create screen's action buttons and forwards their clicks to lambdas that the owner
 * registers. Clicks on the stories button, the custom sticker button and the card background call
 * the matching stored lambda. setCreateItemsButtons decides which buttons' visibility groups are
 * shown, and all groups start hidden.
 */
package com.velralia.app.feature.create

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.velralia.app.feature.create.domain.CreateItemButton

class ButtonsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var listenerOnButtonStoriesClicked: (() -> Unit)? = null
    private var listenerOnButtonStickerClicked: (() -> Unit)? = null
    private var listenerOnButtonZazzleClicked: (() -> Unit)? = null

    init {
        inflate(context, R.layout.feature_create_view_buttons, this)
        findViewById<View>(R.id.buttonStories)
            .setOnClickListener { listenerOnButtonStoriesClicked?.invoke() }
        findViewById<View>(R.id.buttonCustomSticker)
            .setOnClickListener { listenerOnButtonStickerClicked?.invoke() }
        findViewById<View>(R.id.cardBackground)
            .setOnClickListener { listenerOnButtonZazzleClicked?.invoke() }
    }

    private val visibilityGroups = mutableMapOf<CreateItemButton, Group>()

    /**
     * This block must come after visibilityGroups is declared, because init blocks and
     * initializers run in source order.
     */
    init {
        visibilityGroups[CreateItemButton.Stories] =
            findViewById<Group>(R.id.visibilityGroupStories)

        visibilityGroups[CreateItemButton.CustomSticker] =
            findViewById<Group>(R.id.visibilityGroupCustomSticker)

        visibilityGroups[CreateItemButton.Store] =
            findViewById<Group>(R.id.visibilityGroupMerch)

        visibilityGroups.values.forEach {
            it.visibility = View.GONE
        }
    }

    fun setOnButtonStoriesClicked(listener: () -> Unit) {
        listenerOnButtonStoriesClicked = listener
    }

    fun setOnButtonStickerClicked(listener: () -> Unit) {
        listenerOnButtonStickerClicked = listener
    }

    fun setOnButtonZazzleClicked(listener: () -> Unit) {
        listenerOnButtonZazzleClicked = listener
    }

    /**
     * All groups are hidden first so that stale ones disappear. For example, [Stories, Store]
     * leaves the sticker group hidden, an empty list hides everything, and entries with no group
     * are skipped.
     */
    fun setCreateItemsButtons(createItemsButtons: List<CreateItemButton>) {
        visibilityGroups.values.forEach {
            it.visibility = View.GONE
        }

        createItemsButtons.forEach {
            val group = visibilityGroups[it] ?: return@forEach

            group.visibility = View.VISIBLE
        }
    }

}
