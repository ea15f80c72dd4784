/*
 * Measures a vertical FriendmojiLinearLayout at exactly 100 by 500 with a 300-high child and a
 * last child of height 0 with a minimum of 400. The test checks that the last child keeps its
 * minimum instead of taking the leftover space. It also checks that the layout reports the sum of
 * its children's heights.
 */
package com.velralia.app.views

import android.view.View
import android.view.View.MeasureSpec
import android.widget.LinearLayout
import com.velralia.app.views.main.friendmoji.FriendmojiLinearLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FriendmojiLinearLayoutTest {

    @Test
    fun lastChildFillsTheRestButKeepsItsMinimumHeight() {
        val context = RuntimeEnvironment.getApplication()
        val layout = FriendmojiLinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(View(context), LinearLayout.LayoutParams(100, 300))
        val last = View(context).apply { minimumHeight = 400 }
        // Height 0, so the last child's height comes only from how the layout fills the space left
        // below the first child.
        layout.addView(last, LinearLayout.LayoutParams(100, 0))

        // The height spec is exact at 500, yet the expected measured height is 700, that is 300
        // plus 400.
        layout.measure(
            MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY)
        )

        // 500 - 300 leaves 200, below the minimum of 400
        assertEquals(400, last.measuredHeight)
        // A plain size with no state bits (a MeasureSpec would carry its mode in them)
        assertEquals(700, layout.measuredHeightAndState)
    }
}
