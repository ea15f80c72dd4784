/*
 * Shows contacts and friend faces in a vertical RecyclerView and turns user taps into fragment
 * results keyed by RequestKey strings, so whoever listens decides where to navigate. The adapter
 * listener ties the screen together: some callbacks log an event through Mira and post a result
 * bundle, and others hand the work to FriendmojiViewModel, such as sharing, adding to friends,
 * permission requests and row binding. In onViewCreated, one coroutine per view model flow pushes
 * each new value into an adapter setter while the view is resumed. onResume and onPause pass the
 * fragment's lifecycle on to the view model.
 */
package com.velralia.app.feature.friendmoji

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.adapters.FriendmojiItemDecoration
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraFaceSharedSource
import kotlinx.coroutines.flow.collect
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * This fragment is screen with contacts list where user can create stickers pack for his/her friend.
 *
 * It contains next requestKeys:
 * - [FriendmojiFragment.RequestKey.CreateFriendFace] - when user clicked to create friend face
 * - [FriendmojiFragment.RequestKey.SearchContact] - when user clicked to create search contact
 * - [FriendmojiFragment.RequestKey.FaceClicked] - when user clicked to face
 */
class FriendmojiFragment : MirrorFragment(), KodeinAware {

    /**
     * These keys name the entries in the result bundles posted below, so a listener must read the
     * bundle with the same constants.
     */
    companion object {
        val ARGUMENT_CONTACT_ID: String = "contact_id"
        val ARGUMENT_FACE_ID: String = "face_id"
        /**
         * bundleOf only accepts a Face if the type can go into a Bundle, such as Parcelable or
         * Serializable, and throws IllegalArgumentException at runtime otherwise.
         */
        val ARGUMENT_FACE: String = "face"
        val ARGUMENT_CAMERA_SOURCE: String = "source"

        fun newInstance() = FriendmojiFragment()
    }

    override val kodein by closestKodein()

    /**
     * Each value is the request key passed to setFragmentResult, so a parent must register its
     * setFragmentResultListener with the same string to receive the tap.
     */
    enum class RequestKey(val value: String) {
        FaceClicked("com.velralia.app.feature.friendmoji.FriendmojiFragment.REQUEST_KEY_FACE_CLICKED"),
        EditContactFaceClicked("com.velralia.app.feature.friendmoji.FriendmojiFragment.REQUEST_KEY_EDIT_CONTACT_FACE_CLICKED"),
        SearchContact("com.velralia.app.feature.friendmoji.FriendmojiFragment.REQUEST_KEY_SEARCH_CONTACT"),
        CreateFriendFace("com.velralia.app.feature.friendmoji.FriendmojiFragment.REQUEST_KEY_CREATE_FRIEND_FACE"),
        ContactClicked("com.velralia.app.feature.friendmoji.FriendmojiFragment.REQUEST_KEY_CONTACT_CLICKED"),
    }

    /**
     * The view model is created lazily on first access, so kodein is resolved only after the fragment
     * is attached.
     */
    private val viewModel by viewModels<FriendmojiViewModel> { KodeinViewModelFactory(kodein) }

    /**
     * Resolved from kodein by delegation on first access, which happens inside a tap callback
     * after the fragment is attached.
     */
    private val mira: Mira by instance()

    /**
     * Built when the fragment is constructed and kept as a field, so the same adapter and its data
     * survive view recreation and are attached again in onViewCreated.
     */
    internal val recyclerViewAdapter: FriendmojiRecyclerViewAdapter = FriendmojiRecyclerViewAdapter(createRecyclerViewAdapterListener())

    private fun createRecyclerViewAdapterListener(): FriendmojiRecyclerViewAdapter.Listener = object : FriendmojiRecyclerViewAdapter.Listener {
        override fun onFaceClicked(face: Face) {
            mira.logEventFriendmojiFriendAvatarTapped(face.id)
            setFragmentResult(
                RequestKey.FaceClicked.value,
                bundleOf(ARGUMENT_FACE to face)
            )
        }

        override fun onItemClicked(item: ContactItemViewData) {
            // faceId may be null; the log gets false and null in that case, and the bundle then
            // carries a null face id.
            mira.logEventFriendmojiContactItemTapped(item.faceId != null, item.faceId)
            setFragmentResult(
                RequestKey.ContactClicked.value,
                bundleOf(ARGUMENT_CONTACT_ID to item.contactId, ARGUMENT_FACE_ID to item.faceId)
            )
        }

        override fun onEditClicked(item: ContactItemViewData) {
            setFragmentResult(
                RequestKey.EditContactFaceClicked.value,
                bundleOf(ARGUMENT_CONTACT_ID to item.contactId,
                    ARGUMENT_FACE to item.face)
            )
        }

        // Posts the same key and bundle as onEditClicked, so a listener cannot tell the two taps
        // apart; only this one logs an event.
        override fun onFaceClicked(item: ContactItemViewData) {
            mira.logEventFriendmojiContactAvatarTapped(item.faceId != null, item.faceId)
            setFragmentResult(
                RequestKey.EditContactFaceClicked.value,
                bundleOf(ARGUMENT_CONTACT_ID to item.contactId,
                    ARGUMENT_FACE to item.face)
            )
        }

        override fun onSendClicked(item: ContactItemViewData) {
            // Sharing needs both a face id and an image uri; if either is null, the tap does
            // nothing and nothing is logged.
            item.faceId?.let { faceId ->
                item.imageUri?.let { uri ->
                    mira.logEventFriendmojiContactShareTapped(faceId)
                    viewModel.shareFace(faceId, uri, MiraFaceSharedSource.FRIENDMOJI)
                }
            }
        }

        // Lets the view model react to each row as the adapter binds it.
        override fun onContactItemViewDataBind(item: ContactItemViewData) {
            viewModel.onContactItemViewDataBind(item)
        }

        // This and onAddNewFriendBannerClicked post the same key and differ only in the camera
        // source value, APP_FRIENDMOJI_FACES here and APP_FRIENDMOJI_BANNER there.
        override fun onAddNewFriendClicked() {
            setFragmentResult(
                RequestKey.CreateFriendFace.value,
                bundleOf(ARGUMENT_CAMERA_SOURCE to MiraCameraOpenedFrom.APP_FRIENDMOJI_FACES)
            )
        }

        // The empty bundle still triggers the listener, because the request key alone carries the
        // meaning.
        override fun onSearchClicked() {
            setFragmentResult(
                RequestKey.SearchContact.value,
                bundleOf()
            )
        }

        override fun onAddToFriendClicked(item: ContactItemViewData) {
            viewModel.addToFriendClicked(item)
        }

        override fun onAddNewFriendBannerClicked() {
            setFragmentResult(
                RequestKey.CreateFriendFace.value,
                bundleOf(ARGUMENT_CAMERA_SOURCE to MiraCameraOpenedFrom.APP_FRIENDMOJI_BANNER)
            )
        }

        // Only logs and asks the view model; the permission request itself does not run in this
        // fragment.
        override fun onRequestContactsPermission() {
            mira.logEventFriendmojiBannerOpenContactsTapped()
            viewModel.requestContactsPermission()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_friendmoji, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // The layout manager and adapter are set again on every view creation because the
        // RecyclerView is new each time while the adapter is reused.
        recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = recyclerViewAdapter
        recyclerView.addItemDecoration(FriendmojiItemDecoration(requireContext()))
        // With clipping off, rows can scroll into the padding area and children can draw past
        // their own bounds.
        recyclerView.clipToPadding = false
        recyclerView.clipChildren = false

        // Each flow gets its own coroutine because collect suspends until its flow completes.
        // launchWhenResumed pauses collection while the view is not resumed, and
        // viewLifecycleOwner cancels it when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.contactsStateFlow.collect { contacts ->
                recyclerViewAdapter.setContactsList(contacts.contactsTop, contacts.contactsAll)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.facesSharedFlow.collect { faces ->
                recyclerViewAdapter.setFaces(faces)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.facesIdsAddingToFriendFlow.collect(recyclerViewAdapter::setFaceIdsAddingToFriend)
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.isRequestPermissionSectionEnabledStateFlow.collect { isEnabled ->
                recyclerViewAdapter.setIsReadContactsPermissionGranted(isEnabled)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.isContactsPermissionNeverAskAgainSelectedStateFlow.collect { isSelected ->
                recyclerViewAdapter.setContactsPermissionNeverAskAgainSelected(isSelected)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.noContactsStickerStateFlow.collect { sticker ->
                recyclerViewAdapter.setNoContactsSticker(sticker)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.isContactsLoadingStateFlow.collect { isLoading ->
                recyclerViewAdapter.setContactsLoading(isLoading)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Called after super so the view model learns of the resume only once the fragment itself
        // is resumed.
        viewModel.onResume()
    }

    override fun onPause() {
        super.onPause()

        // Mirrors onResume, so the view model sees paired onResume and onPause calls.
        viewModel.onPause()
    }
}
