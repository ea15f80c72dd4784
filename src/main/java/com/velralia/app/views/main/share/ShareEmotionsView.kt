/*
 * Builds a white row of emotion icons plus a camera slot from a fixed element list, and switches
 * that slot between a live camera preview and a camera icon as the view attaches to or leaves the
 * window. The init block inflates the layout and turns each list entry into exactly one child of
 * emotionLayout. Because of this, list positions equal child positions, and those positions drive
 * the single activated highlight. Clicks are forwarded to the Listener, which must be assigned
 * before the user can tap anything.
 */
package com.velralia.app.views.main.share

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.velralia.core.PermissionRequestsManager
import com.velralia.app.R
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.data.repository.drawableResId
import com.velralia.app.views.camera.CameraView
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import timber.log.Timber

class ShareEmotionsView : FrameLayout, KodeinAware {
    override val kodein: Kodein by kodein()

    private val repositoryEmotions by instance<EmotionsRepository>()

    private val permissionRequestsManager by instance<PermissionRequestsManager>()

    /**
     * Must be set before any item is clicked, because every click handler reads it and an unset
     * lateinit throws.
     */
    lateinit var listener: Listener

    private lateinit var emotionLayout: LinearLayout

    /**
     * Assigned only while building the CAMERA entry, so the attach, detach and camera methods
     * depend on that entry staying in the list.
     */
    private lateinit var cameraLayout: FrameLayout

    private lateinit var cameraView: CameraView

    /**
     * Built lazily with the same size and scale as the emotion icons, and first touched while
     * adding the CAMERA_ICON entry.
     */
    private val cameraImageView: ImageView by lazy {
        createEmotionImageView()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Declared above the init block so it is initialised before addEmotionViews runs, since Kotlin
     * runs property initialisers and init blocks in order. Index 0 starts activated, so NEUTRAL is
     * the default highlight.
     */
    private val emotionLayoutElementsList = listOf(
        EmotionLayoutElement(EmotionLayoutViewType.EMOTION_VIEW, EmotionsRepository.Emotion.NEUTRAL),
        EmotionLayoutElement(EmotionLayoutViewType.CAMERA, null),
        EmotionLayoutElement(EmotionLayoutViewType.CAMERA_ICON, null),
        EmotionLayoutElement(EmotionLayoutViewType.EMOTION_VIEW, EmotionsRepository.Emotion.HEART_EYES),
        EmotionLayoutElement(EmotionLayoutViewType.EMOTION_VIEW, EmotionsRepository.Emotion.LAUGHTER_EMOTION),
        EmotionLayoutElement(EmotionLayoutViewType.EMOTION_VIEW, EmotionsRepository.Emotion.FLUSHED_SMILING),
        EmotionLayoutElement(EmotionLayoutViewType.EMOTION_VIEW, EmotionsRepository.Emotion.DISDAIN)
    )

    private val emotionItemSize: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.fragment_share_sticker_emotion_icon_size)
    }

    init {
        setBackgroundColor(Color.WHITE)
        inflate(context, R.layout.view_share_emotions, this)

        emotionLayout = findViewById(R.id.emotionLayout)

        addEmotionViews()
    }

    private fun addEmotionViews() {
        // Each entry adds one child, which keeps i equal to the child index used by
        // setActivatedEmotion. For example, tapping HEART_EYES at index 3 activates child 3 and
        // deactivates the camera children too.
        emotionLayoutElementsList. forEachIndexed { i, emotionLayoutElement ->
            when (emotionLayoutElement. viewType) {
                EmotionLayoutViewType. EMOTION_VIEW -> {
                    // EMOTION_VIEW entries must carry an emotion, otherwise the non-null assertion
                    // throws during construction.
                    val emotionIconResourceId = emotionLayoutElement.emotion!!.drawableResId

                    val imageView = createEmotionImageView().apply {
                        setImageResource(emotionIconResourceId)
                        isActivated = i == 0

                        setOnClickListener {
                            setActivatedEmotion(i)

                            listener.onEmotionItemClicked(emotionLayoutElement.emotion)
                        }
                    }

                    emotionLayout.addView(imageView)
                }
                EmotionLayoutViewType.CAMERA -> {
                    val layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 1F)

                    // Inflated without a parent, so the XML root's layout params are not applied
                    // and are set just below instead.
                    @SuppressLint("InflateParams")
                    cameraLayout = LayoutInflater.from(context).inflate(R.layout.view_emotion_camera, null) as FrameLayout

                    cameraLayout.layoutParams = layoutParams

                    cameraLayout.setOnClickListener {
                        listener.onCameraClicked()
                    }

                    cameraView = cameraLayout.findViewById(R.id.cameraView)

                    emotionLayout.addView(cameraLayout)
                }
                EmotionLayoutViewType.CAMERA_ICON -> {
                    cameraImageView.setImageResource(R.drawable.ic_camera_purple)

                    // Hidden until onAttachedToWindow finds no camera permission or startCamera
                    // fails.
                    cameraImageView.visibility = View.GONE

                    cameraImageView.setOnClickListener {
                        listener.onCameraClicked()
                    }

                    emotionLayout.addView(cameraImageView)

                }
            }
        }
    }

    private fun createEmotionImageView() : ImageView {
        return ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(emotionItemSize, emotionItemSize, 1F)
            scaleType = ImageView.ScaleType.CENTER
            isActivated = false
        }
    }

    /**
     * Only one child stays activated, which lets the icons' activated state mark the current
     * choice.
     */
    private fun setActivatedEmotion(activeIndex: Int) {
        val childCount = emotionLayout.childCount

        for (i in 0 until childCount) {
            val childAt = emotionLayout.getChildAt(i)

            childAt . isActivated = i == activeIndex
        }
    }

    fun setEmotionLayoutVisibility(isVisible: Boolean) {
        emotionLayout. visibility = if (isVisible) View. VISIBLE else View. GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Rechecked on every attach, so a permission granted while detached switches from the icon
        // to the live preview on the next attach.
        if (permissionRequestsManager. isPermissionGranted(Manifest.permission. CAMERA)) {
            cameraImageView.visibility = View.GONE
            cameraLayout.visibility = View.VISIBLE
            startCamera()
        } else {
            showCameraIcon()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the preview before the view leaves the window, whether or not it was started.
        stopCamera()

        super.onDetachedFromWindow()
    }

    private fun showCameraIcon() {
        cameraImageView.visibility = View. VISIBLE
        cameraLayout.visibility = View. GONE
    }

    private fun startCamera() {
        // Any failure falls back to the static icon and stops the camera so nothing stays half
        // started.
        try {
            cameraView.startCamera(1)
        } catch (e: Exception) {
            Timber.e(e)

            showCameraIcon()

            cameraView.stopCamera()
        }
    }

    private fun stopCamera() {
        cameraView.stopCamera()
    }

    interface Listener {
        fun onEmotionItemClicked(emotion: EmotionsRepository.Emotion?)

        fun onCameraClicked()
    }

    enum class EmotionLayoutViewType {
        EMOTION_VIEW,

        CAMERA,

        CAMERA_ICON,
    }

    data class EmotionLayoutElement(val viewType: EmotionLayoutViewType, val emotion: EmotionsRepository.Emotion?)
}
