/*
 * Shows a carousel of faces, optional sticker previews and buttons to share the selected face or
 * set it as a WhatsApp profile icon. Two Moxy presenters split the work. ShareFaceMvpPresenter
 * holds the active face, its index, the scroll flag and the style, and pushes faces and stickers
 * back through setFaces, scrollToActiveFace and setInterfacesStickers.
 * ShareFaceWithFriendMvpPresenter carries out the share and WhatsApp actions and receives activity
 * results. Carousel changes go into changeActiveFace, and button taps read activeFace back out,
 * while Mira logs switches and taps.
 */
package com.velralia.app.fragments.main.experiments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.fragments.main.ShareFaceWithFriendMvpPresenter
import com.velralia.app.fragments.main.ShareFaceWithFriendMvpView
import com.velralia.app.views.constructor.FaceView
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSharedSource
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class ShareFaceFragment : MirrorFragment(), ShareFaceMvpView,
    ShareFaceWithFriendMvpView, KodeinAware {

    /**
     * Both values are resolved lazily from the kodein property below on first use, so they must
     * not be read before the fragment is attached.
     */
    private val mira: Mira by instance()
    private val profileStorage: ProfileStorage by instance()
    override val kodein: Kodein by kodein()

    @InjectPresenter
    lateinit var presenter: ShareFaceMvpPresenter

    /**
     * Moxy calls this to build the presenter, and requireContext() means it can only run while the
     * fragment is attached.
     */
    @ProvidePresenter
    fun providePresenter(): ShareFaceMvpPresenter = ShareFaceMvpPresenter(requireContext())

    @InjectPresenter
    lateinit var shareFacePresenter: ShareFaceWithFriendMvpPresenter

    @ProvidePresenter
    fun provideShareFacePresenter(): ShareFaceWithFriendMvpPresenter = ShareFaceWithFriendMvpPresenter(requireContext())

    /**
     * Assigned in onViewCreated; a presenter callback such as setFaces that arrives before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerViewFaces: DiscreteScrollView

    /**
     * Filled in order, first to fourth, by setInterfacesStickers.
     */
    private lateinit var stickerView1: StickerView
    private lateinit var stickerView2: StickerView
    private lateinit var stickerView3: StickerView
    private lateinit var stickerView4: StickerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_share_face, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerViewFaces = view.findViewById(R.id.recyclerViewFaces)

        // Off-center items shrink toward 60% of their size and reach full size at the center,
        // scaling around their middle.
        recyclerViewFaces.setItemTransformer(ScaleTransformer.Builder()
            .setMaxScale(1f)
            .setMinScale(0.6f)
            .setPivotX(Pivot.X.CENTER)
            .setPivotY(Pivot.Y.CENTER)
            .build())

        // Every scroll event sets the presenter's flag to true; nothing here sets it back to
        // false.
        recyclerViewFaces.addScrollListener(object : DiscreteScrollView.ScrollListener<RecyclerView.ViewHolder> {

            override fun onScroll(scrollPosition: Float, currentPosition: Int, newPosition: Int, currentHolder: RecyclerView.ViewHolder?, newCurrent: RecyclerView.ViewHolder?) {
                presenter.isUserScrolledFaces = true
            }

        })
        recyclerViewFaces.addOnItemChangedListener(object : DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {

            override fun onCurrentItemChanged(holder: RecyclerView.ViewHolder?, position: Int) {
                // The index is compared before changeActiveFace runs. For example, if face 2 is
                // active and the carousel settles on 3, the id of face 3 is logged. Settling again
                // on 2 while 2 is active logs nothing, but changeActiveFace is still called.
                if (presenter.activeFaceIndex != position) {
                    val id = (recyclerViewFaces.adapter as FaceRecyclerViewAdapter).getFaceId(position)
                    mira.logEventShareFaceSwitched(id)
                }

                presenter.changeActiveFace(position)
            }

        })

        stickerView1 = view.findViewById(R.id.stickerView1)
        // stickerViewVisibility reads the presenter's style, so the presenter must already be
        // injected at this point.
        stickerView1.visibility = stickerViewVisibility

        stickerView2 = view.findViewById(R.id.stickerView2)
        stickerView2.visibility = stickerViewVisibility

        stickerView3 = view.findViewById(R.id.stickerView3)
        stickerView3.visibility = stickerViewVisibility

        stickerView4 = view.findViewById(R.id.stickerView4)
        stickerView4.visibility = stickerViewVisibility

        val textDescription: TextView = view.findViewById(R.id.textDescription)
        // The description and the WhatsApp button are complementary. With WhatsApp installed, the
        // button shows and the text is hidden, and without it the reverse.
        textDescription.visibility = if (PackageUtils.isWhatsAppInstalled(requireContext())) View.GONE else View.VISIBLE

        val buttonSetWhatsAppProfileIcon: LinearLayout = view.findViewById(R.id.buttonSetWhatsAppProfileIcon)
        buttonSetWhatsAppProfileIcon.visibility = if (PackageUtils.isWhatsAppInstalled(requireContext())) View.VISIBLE else View.GONE
        buttonSetWhatsAppProfileIcon.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // A tap does nothing while no face is active.
                val activeFace = presenter.activeFace ?: return
                shareFacePresenter.setWhatsAppProfileIcon(activeFace)
            }

        })

        val buttonShareFace: LinearLayout = view.findViewById(R.id.buttonShareFace)

        buttonShareFace.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // The flag is stored before the null check, so a tap is recorded even when no face
                // is active.
                profileStorage.hasShareFaceTapped = true

                val activeFace = presenter.activeFace ?: return
                mira.logEventShareFaceButtonTapped(activeFace.id)
                // The fragment itself is passed along with the face and its index. Results that
                // come back through onActivityResult go to this same presenter.
                shareFacePresenter.shareFace(this@ShareFaceFragment, activeFace,
                    presenter.activeFaceIndex, MiraFaceSharedSource.SHARE_FACE)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result goes to the presenter after the base class has handled it.
        shareFacePresenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Stickers map by position: the first goes to stickerView1 and the fourth to stickerView4.
     */
    override fun setInterfacesStickers(sticker1: Sticker, sticker2: Sticker, sticker3: Sticker, sticker4: Sticker) {
        stickerView1.setSticker(sticker1)
        stickerView2.setSticker(sticker2)
        stickerView3.setSticker(sticker3)
        stickerView4.setSticker(sticker4)
    }

    override fun setFaces(faces: List<Face>) {
        // Each call builds a new adapter, so carousel positions always match indices in the latest
        // list.
        recyclerViewFaces.adapter = FaceRecyclerViewAdapter(faces)
    }

    override fun scrollToActiveFace() {
        // This needs setFaces to have supplied a list long enough to contain the stored index.
        recyclerViewFaces.scrollToPosition(presenter.activeFaceIndex)
    }

    val stickerViewVisibility: Int
        get() = if (presenter.isKengaStyle) View.VISIBLE else View.GONE

    override fun showError(errorMessage: String) {
        showErrorDialog(errorMessage)
    }

    override fun setLoading(isLoading: Boolean) {
        showProgressDialogFragment(isLoading)
    }

    companion object {

        const val HELLO_TUESDAY_JUMP_PRODUCT_STICKER_ID = "270613186"
        const val POKE_BIG_RED_GLOVE_PRODUCT_STICKER_ID = "880672529"
        const val SMILING_THUMBS_UP_PRODUCT_STICKER_ID = "719194054"
        const val SUP_YO_HANDS_UP_PRODUCT_STICKER_ID = "26946865"

        fun newInstance(): ShareFaceFragment = ShareFaceFragment()

    }

    private class FaceRecyclerViewHolder(private val faceView: FaceView) :
        RecyclerView.ViewHolder(faceView) {

        fun bind(face: Face) {
            // The face is set before its icon URL.
            faceView.setFace(face)
            faceView.setFaceIconUrl(face.iconUrl)
        }

    }

    private class FaceRecyclerViewAdapter(private val faces: List<Face>) :
        RecyclerView.Adapter<FaceRecyclerViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceRecyclerViewHolder {
            // Each item is a FaceView built in code and sized as a square from a single dimension.
            val faceSize = parent.resources.getDimensionPixelSize(R.dimen.fragment_share_face_face_item_size)
            val itemView = FaceView(parent.context)
            itemView.layoutParams = ViewGroup.LayoutParams(faceSize, faceSize)
            return FaceRecyclerViewHolder(itemView)
        }

        override fun getItemCount(): Int = faces.size

        override fun onBindViewHolder(holder: FaceRecyclerViewHolder, position: Int) {
            holder.bind(faces[position])
        }

        /**
         * The position must be within 0 until faces.size, or the list lookup throws
         * IndexOutOfBoundsException.
         */
        fun getFaceId(position: Int): String = faces[position].id

    }

}
