/*
 * Contact search screen: every query change or submit in the toolbar's SearchView goes to the view
 * model, and its flows of searched contacts and of face ids being added to friends are fed into
 * the list adapter while the view is resumed. Taps from the adapter's event flow first close the
 * keyboard. Add-to-friend and share taps then go back to the view model. The other taps are sent
 * to the parent as fragment results under the companion's request keys, and some are logged
 * through mira first. The keyboard opens once the view is created and closes on back navigation.
 */
package com.velralia.app.feature.friendmoji

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.adapters.FriendmojiItemDecoration
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import kotlinx.coroutines.flow.collect
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class SearchContactFragment: MirrorFragment(), KodeinAware {

    companion object {
        /**
         * The parent listens on these keys; the contact-clicked result carries ARGUMENT_CONTACT_ID
         * and ARGUMENT_FACE_ID, while the edit result carries ARGUMENT_CONTACT_ID and
         * ARGUMENT_FACE.
         */
        val REQUEST_KEY_CONTACT_CLICKED = "com.velralia.app.feature.friendmoji.SearchContactFragment.REQUEST_KEY_CONTACT_CLICKED"
        val REQUEST_KEY_EDIT_CONTACT_FACE_CLICKED = "com.velralia.app.feature.friendmoji.SearchContactFragment.REQUEST_KEY_EDIT_CONTACT_FACE_CLICKED"
        val ARGUMENT_CONTACT_ID = "contact_id"
        val ARGUMENT_FACE_ID = "face_id"
        val ARGUMENT_FACE = "face"
    }

    override val kodein: Kodein by closestKodein()

    private val mira: Mira by instance()
    private val viewModel: SearchContactViewModel by viewModels { KodeinViewModelFactory(kodein) }
    private val inputMethodManager: InputMethodManager by instance()

    /**
     * Assigned in onViewCreated before showKeyboard is called; both keyboard helpers read it
     * inside posted runnables.
     */
    private lateinit var searchView: SearchView

    /**
     * Belongs to the fragment rather than the view, so a recreated view is attached to the same
     * adapter instance.
     */
    private val recyclerViewAdapter = SearchContactRecyclerViewAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(view.findViewById<Toolbar>(R.id.toolbar)) {
            setNavigationOnClickListener {
                hideKeyboard()
                parentFragmentManager.popBackStack()
            }

            searchView = findViewById<SearchView>(R.id.searchView).apply {
                // Opens the field expanded, and the close listener returning true consumes the
                // close so it stays expanded.
                isIconified = false
                gravity = Gravity.CENTER_HORIZONTAL

                setOnCloseListener { true }
                setOnQueryTextListener(object: SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        viewModel.searchContact(query)
                        return true
                    }

                    // Searching on every keystroke as well as on submit keeps the list in step
                    // with the typed text, including an empty string.
                    override fun onQueryTextChange(newText: String): Boolean {
                        viewModel.searchContact(newText)
                        return true
                    }
                })
            }
        }

        with(view.findViewById<RecyclerView>(R.id.recyclerView)) {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            adapter = recyclerViewAdapter
            addItemDecoration(FriendmojiItemDecoration(requireContext()))
            clipChildren = false
            clipToPadding = false
        }

        // Collection is suspended whenever the view is not resumed and ends with the view's
        // lifecycle, so a destroyed view's adapter is not fed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.searchedContactsFlow.collect(recyclerViewAdapter::setContacts)
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.facesIdsAddingToFriendFlow.collect(recyclerViewAdapter::setFaceIdsAddingToFriend)
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            recyclerViewAdapter.eventsFlow.collect {
                // Runs for every event before the branch, so any tap in the list closes the
                // keyboard.
                hideKeyboard()

                when (it) {
                    is SearchContactRecyclerViewAdapter.Event.AddContactFaceToFriendClicked -> {
                        viewModel.addContactFaceToFriendClicked(it.contact)
                    }
                    is SearchContactRecyclerViewAdapter.Event.ShareContactClicked -> {
                        viewModel.shareContactClicked(it.contact)
                    }
                    is SearchContactRecyclerViewAdapter.Event.EditContactFaceClicked -> {
                        // Sends the same key and bundle as an avatar tap below; only the avatar
                        // tap is logged.
                        setFragmentResult(
                            REQUEST_KEY_EDIT_CONTACT_FACE_CLICKED,
                            bundleOf(ARGUMENT_CONTACT_ID to it.contact.contactId, ARGUMENT_FACE to it.contact.face)
                        )
                    }
                    is SearchContactRecyclerViewAdapter.Event.ContactFaceClicked -> {
                        val faceId = it.contact.faceId
                        // The boolean says whether the contact already has a face id; a null
                        // faceId is passed on as is.
                        mira.logEventFriendmojiContactAvatarTapped(faceId != null, faceId)

                        setFragmentResult(
                            REQUEST_KEY_EDIT_CONTACT_FACE_CLICKED,
                            bundleOf(ARGUMENT_CONTACT_ID to it.contact.contactId, ARGUMENT_FACE to it.contact.face)
                        )
                    }
                    is SearchContactRecyclerViewAdapter.Event.ContactClicked -> {
                        val faceId = it.contact.faceId
                        mira.logEventFriendmojiContactItemTapped(faceId != null, faceId)

                        // Unlike the edit results, this bundle holds the face id, which may be
                        // null, instead of the face.
                        setFragmentResult(
                            REQUEST_KEY_CONTACT_CLICKED,
                            bundleOf(ARGUMENT_CONTACT_ID to it.contact.contactId, ARGUMENT_FACE_ID to faceId)
                        )
                    }
                }
            }
        }

        showKeyboard()
    }

    private fun showKeyboard() {
        // Posted to the view's queue so it runs after onViewCreated returns rather than during it.
        requireView().post {
            // This is a toggle, so if a keyboard is already showing the call can hide it instead
            // of showing it.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
            searchView.requestFocus()
        }
    }

    private fun hideKeyboard() {
        requireView().post {
            // Flags of 0 hide the keyboard however it was shown, and clearing focus takes focus
            // off the search field.
            inputMethodManager.hideSoftInputFromWindow(searchView.windowToken, 0)
            searchView.clearFocus()
        }
    }
}
