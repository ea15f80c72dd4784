/*
 * Shows a vertical list of contacts and friend faces, and turns taps in that list into presenter
 * calls or into navigation results for the parent fragment. The adapter built in onViewCreated
 * reports taps and binds through its Listener. Most of these go to presenter, while share taps are
 * logged and then go to shareFacePresenter. The presenter answers through the view methods, which
 * push contacts, faces, loading flags and permission state back into the same adapter.
 * showConstructor, showCamera, createContactFace and showStickersWithFriend start no screen
 * themselves: each packs extras into an Intent and calls the parent's onActivityResult with
 * parentRequestCode and one RESULT_CODE value.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.adapters.FriendmojiItemDecoration
import com.velralia.app.adapters.FriendmojiRecyclerViewAdapter
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraFaceSharedSource
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FriendmojiFragment : MirrorFragment(), FriendmojiMvpView, ShareFaceWithFriendMvpView, KodeinAware {

    companion object {
        /**
         * Each of these is passed as resultCode to the parent fragment's onActivityResult, one per
         * navigation request below, and the four values are distinct.
         */
        const val RESULT_CODE_ADD_FRIEND = 0
        const val RESULT_CODE_FRIENDMOJI_GRID = 1
        const val RESULT_CODE_CONSTRUCTOR = 2
        const val RESULT_CODE_CREATE_CONTACT_FACE = 3

        /**
         * These are the extra keys in those navigation Intents. EXTRA_FACE carries a Face and
         * EXTRA_SOURCE a MiraCameraOpenedFrom, so putExtra must accept both types.
         */
        const val EXTRA_FACE = "face"
        const val EXTRA_CONTACT_ID = "contact_id"
        const val EXTRA_SOURCE = "source"

        fun newInstance(): FriendmojiFragment {
            return FriendmojiFragment()
        }
    }

    /**
     * The Kodein container is taken from the nearest enclosing context. mira and providePresenter
     * resolve from it, so it is only reachable while the fragment is attached.
     */
    override val kodein by closestKodein()

    private val mira: Mira by instance()

    @InjectPresenter
    lateinit var presenter: FriendmojiMvpPresenter

    /**
     * The presenter comes out of the Kodein container instead of being constructed here.
     */
    @ProvidePresenter
    fun providePresenter(): FriendmojiMvpPresenter = direct.instance()

    @InjectPresenter
    lateinit var shareFacePresenter: ShareFaceWithFriendMvpPresenter

    /**
     * This is built directly with requireContext(), which throws if the fragment is not attached
     * when it is called.
     */
    @ProvidePresenter
    fun provideShareFacePresenter() = ShareFaceWithFriendMvpPresenter(requireContext())

    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewAdapter: FriendmojiRecyclerViewAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_friendmoji, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every view method below writes to this adapter. If the presenter calls one before this
        // line runs, the lateinit field throws.
        recyclerViewAdapter = FriendmojiRecyclerViewAdapter(view.context)

        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = recyclerViewAdapter
        recyclerView.addItemDecoration(FriendmojiItemDecoration(requireContext()))

        // Taps are routed by kind. The two onFaceClicked overloads differ only by argument type: a
        // ContactItemViewData goes to contactFaceTapped and a Face goes to friendFaceClicked.
        recyclerViewAdapter.listener = object : FriendmojiRecyclerViewAdapter.Listener {
            override fun onItemClicked(contactItemViewData: ContactItemViewData) {
                presenter.contactItemTapped(contactItemViewData)
            }

            override fun onContactItemViewDataBind(contactItemViewData: ContactItemViewData) {
                presenter.onContactItemViewDataBind(contactItemViewData)
            }

            override fun onAddToFriendClicked(contactItemViewData: ContactItemViewData) {
                presenter.addToFriendClicked(contactItemViewData)
            }

            override fun onSendClicked(contactItemViewData: ContactItemViewData) {
                val faceId = contactItemViewData.faceId
                val imageUri = contactItemViewData.imageUri

                // If either value is null, the tap does nothing at all and not even the analytics
                // event is logged.
                if (faceId != null && imageUri != null) {
                    mira.logEventFriendmojiContactShareTapped(faceId)

                    // The qualified this@FriendmojiFragment is needed because a plain this here
                    // would be the anonymous Listener.
                    shareFacePresenter.shareFace(this@FriendmojiFragment, faceId, imageUri, MiraFaceSharedSource.FRIENDMOJI)
                }
            }

            override fun onEditClicked(contactItemViewData: ContactItemViewData) {
                presenter.contactFaceEditClicked(contactItemViewData)
            }

            override fun onFaceClicked(contactItemViewData: ContactItemViewData) {
                presenter.contactFaceTapped(contactItemViewData)
            }

            // Both add-friend entries share one presenter call and differ only in the source value
            // passed along.
            override fun onAddNewFriendClicked() {
                presenter.addNewFriend(MiraCameraOpenedFrom.APP_FRIENDMOJI_FACES)
            }

            override fun onAddNewFriendBannerClicked() {
                presenter.addNewFriend(MiraCameraOpenedFrom.APP_FRIENDMOJI_BANNER)
            }

            override fun onFaceClicked(face: Face) {
                presenter.friendFaceClicked(face)
            }

            override fun onRequestContactsPermission() {
                mira.logEventFriendmojiBannerOpenContactsTapped()

                presenter.requestContactsPermission()
            }
        }
    }

    /**
     * Resume and pause are forwarded to presenter, in both cases after super.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    /**
     * Only shareFacePresenter sees activity results; presenter is not told of them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        shareFacePresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun setContacts(contactsTop: List<ContactItemViewData>, contactsAll: List<ContactItemViewData>) {
        recyclerViewAdapter.setContactsList(contactsTop, contactsAll)
    }

    override fun setFaces(faces: List<Face>) {
        recyclerViewAdapter.setFaces(faces)
    }

    override fun setFaceIdsAddingToFriend(faceIds: Set<String>) {
        recyclerViewAdapter.setFaceIdsAddingToFriend(faceIds)
    }

    override fun setRequestPermissionSectionEnabled(isEnabled: Boolean) {
        recyclerViewAdapter.setIsReadContactsPermissionGranted(isEnabled)
    }

    override fun setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected: Boolean) {
        recyclerViewAdapter.setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected)
    }

    /**
     * This opens nothing itself and hands face and contactId to the parent under
     * RESULT_CODE_CONSTRUCTOR. When parentFragment is null, the safe call drops the request
     * silently.
     */
    override fun showConstructor(face: Face, contactId: String) {
        val navigationResult = Intent()
        navigationResult.putExtra(EXTRA_FACE, face)
        navigationResult.putExtra(EXTRA_CONTACT_ID, contactId)
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CONSTRUCTOR, navigationResult)
    }

    /**
     * The parent receives RESULT_CODE_ADD_FRIEND with the camera source as the only extra.
     */
    override fun showCamera(source: MiraCameraOpenedFrom) {
        val navigationResult = Intent()
        navigationResult.putExtra(EXTRA_SOURCE, source)
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_ADD_FRIEND, navigationResult)
    }

    /**
     * This works like showCamera but also carries contactId and uses
     * RESULT_CODE_CREATE_CONTACT_FACE.
     */
    override fun createContactFace(contactId: String, source: MiraCameraOpenedFrom) {
        val navigationResult = Intent()
        navigationResult.putExtra(EXTRA_CONTACT_ID, contactId)
        navigationResult.putExtra(EXTRA_SOURCE, source)
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CREATE_CONTACT_FACE, navigationResult)
    }

    /**
     * This reuses EXTRA_FACE, so only the result code and the absent EXTRA_CONTACT_ID tell this
     * result apart from showConstructor's.
     */
    override fun showStickersWithFriend(friendFace: Face) {
        val navigationResult = Intent()
        navigationResult.putExtra(EXTRA_FACE, friendFace)
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_FRIENDMOJI_GRID, navigationResult)
    }

    override fun showNoContactSticker(sticker: Sticker) {
        recyclerViewAdapter.setNoContactsSticker(sticker)
    }

    override fun showError(message: String) {
        showErrorDialog(message)
    }

    /**
     * setLoading drives a full progress dialog, while setLoadingContactPart only flags the
     * contacts section inside the adapter.
     */
    override fun setLoading(isLoading: Boolean) {
        showProgressDialogFragment(isLoading)
    }

    override fun setLoadingContactPart(isLoading: Boolean) {
        recyclerViewAdapter.setContactsLoading(isLoading)
    }
}
