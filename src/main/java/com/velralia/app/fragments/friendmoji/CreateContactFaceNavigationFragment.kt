/*
 * Hosts the contact face creation flow as a container fragment. It builds its presenter from the
 * contact id and camera source held in its arguments, shows child fragments in its own container
 * and passes results up to its parent. takePhoto places a GenerateFaceFragment into that
 * container, and dismiss reports a dismiss result to the parent fragment.
 */
package com.velralia.app.fragments.friendmoji

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.velralia.app.R
import com.velralia.app.fragments.camera.CameraFacing
import com.velralia.app.fragments.emojimaker.GenerateFaceFragment
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.mira.MiraCameraOpenedFrom
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class CreateContactFaceNavigationFragment : MirrorContainerFragment(), CreateContactFaceNavigationMvpView {

    companion object {
        private const val ARGUMENT_CONTACT_ID = "contact_id"
        private const val ARGUMENT_SOURCE = "source"

        /**
         * Stores both values in the arguments bundle, which providePresenter later reads back
         * under the same keys.
         */
        fun newInstance(
            contactId: String?,
            source: MiraCameraOpenedFrom
        ): CreateContactFaceNavigationFragment {
            return CreateContactFaceNavigationFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_CONTACT_ID to contactId,
                    ARGUMENT_SOURCE to source
                )
            }
        }

        /**
         * Readable from outside but set only within this class; dismiss sends it to the parent as
         * the result code.
         */
        var RESULT_CODE_DISMISS = 1
            private set

        /**
         * Assigned to the photo-taking child as its parentRequestCode.
         */
        var REQUEST_CODE_TAKING_PHOTO = 8
            private set
    }

    @InjectPresenter
    lateinit var presenter: CreateContactFaceNavigationMvpPresenter

    @ProvidePresenter
    fun providePresenter(): CreateContactFaceNavigationMvpPresenter {
        val contactId = requireArguments().getString(ARGUMENT_CONTACT_ID)!!
        // The source went into the bundle as a Serializable, so it is read back with
        // getSerializable and cast.
        val source = requireArguments().getSerializable(ARGUMENT_SOURCE) as MiraCameraOpenedFrom

        return CreateContactFaceNavigationMvpPresenter(
            requireContext(),
            contactId,
            source
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_navigation_create_contact_face,
            container,
            false
        )
    }

    override fun childFragmentContainerId(): Int {
        return R.id.fragment_navigation_create_contact_face_container
    }

    /**
     * Passes every result to the parent fragment unchanged; without a parent the result is
     * dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        parentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun dismiss() {
        // Reports the dismiss under this fragment's parentRequestCode with no data Intent; nothing
        // happens when there is no parent fragment.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

    override fun takePhoto(source: MiraCameraOpenedFrom) {
        GenerateFaceFragment.newInstance(
            false,
            true,
            CameraFacing.BACK,
            true,
            source
        ).also {
            it.parentRequestCode = REQUEST_CODE_TAKING_PHOTO

            // replace removes whatever child is in the container, and because nothing is added to
            // the back stack, pressing back does not restore it.
            childFragmentManager.beginTransaction()
                .replace(
                    childFragmentContainerId(),
                    it
                )
                .commit()
        }
    }
}
