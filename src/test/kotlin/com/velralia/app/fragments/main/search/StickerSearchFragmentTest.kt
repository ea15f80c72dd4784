/*
 * Checks the sticker search screen against the backend that BackendForClass provides. The
 * catalogue is synced, and the fragment is hosted in a recording parent on a bare
 * FragmentActivity. Queries are typed into its SearchView, and the search helper polls the grid's
 * adapter while laying out and idling the main looper, since results arrive later. The test checks
 * three things: the ranked emotions and which cells show a lock or premium badge; that a tap
 * reports the share result code to the parent; and that a query with no match shows the no-result
 * view.
 */
package com.velralia.app.fragments.main.search

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.ResultRecordingParentFragment
import com.velralia.app.adapters.StickersAdapter
import com.velralia.backend.BackendForClass
import com.velralia.backend.layOut
import com.velralia.backend.syncCatalogue
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Words typed into the search show the stickers the repository ranks first, paid ones locked. */
@RunWith(RobolectricTestRunner::class)
class StickerSearchFragmentTest : BackendForClass() {

    private val application = RuntimeEnvironment.getApplication() as MirrorApplication

    /**
     * The theme is set before setup so inflated views resolve the app's styled attributes.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).also {
        it.get().setTheme(R.style.VelraLia)
    }.setup().get()

    /**
     * Lays the activity out, then runs queued main looper tasks so posted adapter updates reach
     * the grid.
     */
    private fun idle() {
        activity.layOut(4000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types the query and waits until the grid shows what the view model posts for it. */
    private fun search(query: String, until: (StickersAdapter) -> Boolean): RecyclerView {
        // Submit is false: the query text changes without a submit.
        activity.findViewById<SearchView>(R.id.fragment_sticker_search_view).setQuery(query, false)
        val list = activity.findViewById<RecyclerView>(R.id.view_emojis_recycler_view)
        // Ten seconds, after which the loop ends without failing and the caller's assertions
        // report what the grid holds.
        val deadline = System.currentTimeMillis() + 10_000
        while (!until(list.adapter as StickersAdapter) && System.currentTimeMillis() < deadline) {
            // The sleep gives background work time between looper rounds.
            Thread.sleep(10)
            idle()
        }
        return list
    }

    @Test
    fun wordsFindTheirStickersAndAWordWithoutMatchShowsNoResult() {
        // Runs before the fragment is added so the search reads the synced catalogue.
        syncCatalogue(application, backend.baseUrl)
        // Fixed before the fragment starts so the results do not depend on the machine's locale.
        Locale.setDefault(Locale.US)
        val parent = ResultRecordingParentFragment()
        // commitNow makes the parent exist at once, so its child manager can take the search
        // fragment next.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, parent).commitNow()
        parent.childFragmentManager.beginTransaction()
            .add(R.id.fragment_container, StickerSearchFragment.newInstance())
            .commitNow()
        idle()

        // Waits for exactly two results, so a partly filled list does not end the wait.
        val list = search("smile love") { it.stickersAll.size == 2 }
        // The order asserted is the adapter's order, the ranking the repository returns.
        assertEquals(listOf("happy", "love"), (list.adapter as StickersAdapter).stickersAll.map { it.emoji.emotion })
        // "love" is paid: locked for a user the store stand-in calls unpaid
        val locked = (0 until list.childCount).map { list.getChildAt(it) }.map { cell ->
            cell.findViewById<View>(R.id.lockStickerImage).visibility == View.VISIBLE ||
                cell.findViewById<View>(R.id.premiumBadge).visibility == View.VISIBLE
        }
        // Only laid-out children are read; the pair lines up with the two results above.
        assertEquals(listOf(false, true), locked)

        // A tap hands the sticker to the parent for sharing
        list.getChildAt(0).performClick()
        // The parent records one share result code and nothing else.
        assertEquals(listOf(StickerSearchFragment.RESULT_CODE_SHARE), parent.resultCodes)

        search("zzzz") { it.stickersAll.isEmpty() }
        assertTrue(activity.findViewById<View>(R.id.fragment_sticker_search_results_no_found).visibility == View.VISIBLE)
        // The results view is hidden while the no-result view shows.
        assertFalse(activity.findViewById<View>(R.id.fragment_emoji_tag_search_emojis_view).visibility == View.VISIBLE)
    }
}
