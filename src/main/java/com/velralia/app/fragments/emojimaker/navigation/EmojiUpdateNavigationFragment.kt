/*
 * Hosts the emoji update flow in one child container, switching among the face constructor, the
 * camera screen and the face rating screen as the presenter directs. The presenter is built from
 * this fragment's arguments and receives every activity result, then calls back into the view
 * methods here. Screens opened with add and a back stack entry are closed by popping, while
 * replace swaps the current screen without one. Dismissal goes upward to the parent fragment as an
 * activity result.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velralia.app.R
import com.velralia.app.fragments.camera.CameraFacing
import com.velralia.app.fragments.emojimaker.GenerateFaceFragment
import com.velralia.app.fragments.emojimaker.RateFaceFragment
import com.velralia.app.fragments.main.FaceConstructorFragment
import com.velralia.core.data.Face
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraConstructorSource

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class EmojiUpdateNavigationFragment : MirrorContainerFragment(), EmojiUpdateNavigationMvpView, KodeinAware {

    companion object {
        const val ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR = "should_display_constructor"
        const val ARGUMENT_FACE = "face"
        const val ARGUMENT_IS_FRIENDMOJI = "is_friendmoji"
        const val ARGUMENT_CONSTRUCTOR_FROM = "constructor_from"

        /**
         * Stamped onto child screens as parentRequestCode, so results passed on to the presenter
         * can be told apart; keep them distinct.
         */
        const val REQUEST_CODE_TAKING_PHOTO = 1
        const val REQUEST_CODE_CAMERA_TUTORIAL = 2
        const val REQUEST_CODE_CONSTRUCTOR = 3
        const val REQUEST_CODE_RATE_FACE = 4

        /**
         * Result code sent to the parent by dismiss.
         */
        const val RESULT_CODE_DISMISS = 1

        /**
         * Builds a flow with no existing face; flags and source go into arguments, which the
         * presenter reads through requireArguments. A null source is stored as is.
         */
        fun newInstance(shouldDisplayConstructor: Boolean, isFriendmoji: Boolean, from: MiraConstructorSource?): EmojiUpdateNavigationFragment {
            val fragment = EmojiUpdateNavigationFragment()

            val args = Bundle()

            args.putBoolean(ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR, shouldDisplayConstructor)
            args.putBoolean(ARGUMENT_IS_FRIENDMOJI, isFriendmoji)
            args.putSerializable(ARGUMENT_CONSTRUCTOR_FROM, from)

            fragment.arguments = args

            return fragment
        }

        /**
         * Carries an existing face instead of the friendmoji flag; the contact id, possibly null,
         * is stored under a literal key.
         */
        fun newInstance(shouldDisplayConstructor: Boolean, face: Face, contactId: String?, from: MiraConstructorSource?): EmojiUpdateNavigationFragment {
            val fragment = EmojiUpdateNavigationFragment()

            val args = Bundle()

            args.putBoolean(ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR, shouldDisplayConstructor)
            args.putParcelable(ARGUMENT_FACE, face)
            args.putSerializable(ARGUMENT_CONSTRUCTOR_FROM, from)
            args.putString("contact_id", contactId)

            fragment.arguments = args

            return fragment
        }
    }

    override val kodein: Kodein by kodein()

    private val mira: Mira by instance()

    @InjectPresenter
    lateinit var presenter: EmojiUpdateNavigationMvpPresenter

    /**
     * Needs a context and arguments, so it throws if the fragment is detached or was created
     * without arguments.
     */
    @ProvidePresenter
    fun providePresenter(): EmojiUpdateNavigationMvpPresenter {
        return EmojiUpdateNavigationMvpPresenter(requireContext(), requireArguments())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_navigation_emoji_update, container, false)
    }

    /**
     * Does not call super, so the presenter alone decides what each request code means.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Added on top with a back stack entry, so popping returns to the screen beneath.
     */
    override fun showFaceRating(face: Face) {
        val fragment = RateFaceFragment.newInstance(face, false)
        fragment.parentRequestCode = REQUEST_CODE_RATE_FACE

        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Logs only when a source is known, then replaces the container contents with no back stack
     * entry, so back does not return to the earlier screen.
     */
    override fun showConstructor(isFriendmoji: Boolean, from: MiraConstructorSource?) {
        if (from != null) {
            mira.logEventConstructorScreenOpened(from)
        }
        val fragment = FaceConstructorFragment.newInstance(isFriendmoji)
        fragment.parentRequestCode = REQUEST_CODE_CONSTRUCTOR

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()
    }

    /**
     * Same as showConstructor but seeded with an existing face.
     */
    override fun showConstructorByFace(face: Face, from: MiraConstructorSource?) {
        if (from != null) {
            mira.logEventConstructorScreenOpened(from)
        }
        val fragment = FaceConstructorFragment.newInstance(face, true)
        fragment.parentRequestCode = REQUEST_CODE_CONSTRUCTOR

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()
    }

    /**
     * Added with a back stack entry so tuneEmojiAfterCamera or cancelTuning can pop it.
     */
    override fun takePhoto(isFriendmoji: Boolean, source: MiraCameraOpenedFrom) {
        val fragment = GenerateFaceFragment.newInstance(false, true, CameraFacing.FRONT, isFriendmoji, source)
        fragment.parentRequestCode = REQUEST_CODE_TAKING_PHOTO

        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Unlike takePhoto, replaces the current screen and adds no back stack entry.
     */
    override fun retakePhoto(isFriendmoji: Boolean, source: MiraCameraOpenedFrom) {
        val fragment = GenerateFaceFragment.newInstance(false, true, CameraFacing.FRONT, isFriendmoji, source)
        fragment.parentRequestCode = REQUEST_CODE_TAKING_PHOTO

        childFragmentManager.beginTransaction()
                .replace(childFragmentContainerId(), fragment)
                .commit()
    }

    /**
     * Pops at once so the screen under the camera shows again; with an empty back stack nothing
     * changes.
     */
    override fun tuneEmojiAfterCamera() {
        childFragmentManager.popBackStackImmediate()
    }

    override fun cancelTuning() {
        childFragmentManager.popBackStackImmediate()
    }

    override fun popBackStackImmediate() {
        childFragmentManager.popBackStackImmediate()
    }

    /**
     * Reports under this fragment's own parentRequestCode with no data; with no parent fragment
     * nothing happens.
     */
    override fun dismiss() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

    override fun childFragmentContainerId(): Int {
        return R.id.fragment_navigation_emoji_update_child_container
    }
}
