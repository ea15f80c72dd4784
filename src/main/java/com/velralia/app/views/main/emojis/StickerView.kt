/*
 * Shows one sticker image with overlays for selection, translucency and premium or lock markers,
 * plus an optional square measure mode. setSticker drives Glide: for an animated sticker it first
 * loads a non-animated version into a thumbnail view, then loads the full sticker into the main
 * image. A request listener clears the thumbnail and updates isLoaded once the main load succeeds
 * or fails, and removeSticker cancels both loads and resets the same state. Every constructor
 * calls init, which binds all the lateinit view fields from the inflated layout, so no other
 * method may run before it.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velralia.app.R
import com.velralia.core.IndeterminateCircularProgressDrawableHolder
import com.velralia.core.data.EmojiData
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.glide.GlideApp
import com.velralia.core.monetization.MonetizationIcon
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import timber.log.Timber

class StickerView : FrameLayout, KodeinAware {

    /**
     * Maps to forceSquare = true through the second constructor, so it has the same effect as
     * passing true.
     */
    enum class ForceSquareMode {
        // Measured as tall as it is wide
        BY_WIDTH
    }

    /**
     * Code-only constructor; forceSquare is assigned before init runs, and the attribute-set
     * constructors below leave it at false.
     */
    constructor(context: Context, forceSquare: Boolean = false) : super(context) {
        this.forceSquare = forceSquare
        init()
    }
    constructor(context: Context, forceSquareMode: ForceSquareMode) : this(context, forceSquareMode == ForceSquareMode.BY_WIDTH)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Container taken from the context, through which repositoryRemoteConfig is resolved.
     */
    override val kodein: Kodein by kodein()

    /**
     * Read only in setIsLocked, to choose which premium marker variant to show.
     */
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()

    private lateinit var imageView: ImageView
    private lateinit var imageViewThumbnail: ImageView
    private lateinit var layoutSelected: FrameLayout
    private lateinit var layoutTranslucent: FrameLayout
    private lateinit var imageViewLock: ImageView
    private lateinit var imageViewLockKeyboardSmall: ImageView
    private lateinit var imageViewLockKeyboardBig: ImageView
    private lateinit var premiumBadge: View
    private lateinit var textViewPremiumBadge: TextView
    private lateinit var imageViewPremiumBadgeBackground: ImageView
    private lateinit var imageViewPremiumBadgeDiamondIcon: ImageView

    /**
     * Supplies both the spinner placeholder and a listener that is attached to every main sticker
     * request.
     */
    private val placeholderHolder = IndeterminateCircularProgressDrawableHolder(
        context,
        R.color.emoji_loading_placeholder_spinner
    )

    private var forceSquare = false

    private val iconBottomPadding: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.view_sticker_bottom_padding)
    }

    /**
     * Set to true only in onResourceReady; any new setSticker, removeSticker or failed load sets
     * it back to false.
     */
    var isLoaded = false
        private set

    private var loadedSticker: Sticker? = null

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_emoji_avatar, this, true)
        imageView = findViewById(R.id.imageview_avatar)
        imageViewThumbnail = findViewById(R.id.imageViewThumbnail)
        layoutSelected = findViewById(R.id.layoutSelected)
        layoutTranslucent = findViewById(R.id.layoutTranslucent)
        imageViewLock = findViewById(R.id.lockStickerImage)
        imageViewLockKeyboardSmall = findViewById(R.id.lockStickerImageKeyboardSmall)
        imageViewLockKeyboardBig = findViewById(R.id.lockStickerImageKeyboardBig)
        premiumBadge = findViewById(R.id.premiumBadge)
        textViewPremiumBadge = findViewById(R.id.textViewPremiumBadge)
        imageViewPremiumBadgeBackground = findViewById(R.id.imageViewPremiumBadgeBackground)
        imageViewPremiumBadgeDiamondIcon = findViewById(R.id.imageViewPremiumBadgeDiamondIcon)

        setBackgroundResource()
    }

    /**
     * Resolves the theme's selectableItemBackground to a resource id; if the theme lacks it,
     * getResourceId returns 0, which clears the background. The TypedArray must be recycled after
     * reading.
     */
    private fun setBackgroundResource() {
        val boundaryAttr = intArrayOf(R.attr.selectableItemBackground)
        val typedArray = context.obtainStyledAttributes(boundaryAttr)
        setBackgroundResource(typedArray.getResourceId(0, 0))
        typedArray.recycle()
    }

    /**
     * Passing the width spec as the height spec gives the height the same constraint, e.g. a width
     * spec of EXACTLY 120px also measures the height as EXACTLY 120px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (forceSquare) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * State is cleared first so that isLoaded only turns true through this request's own listener.
     * A null sticker takes the same path as removeSticker.
     */
    fun setSticker(sticker: Sticker?, size: Int? = null, shouldSetCenterCrop: Boolean = false) {
        isLoaded = false

        loadedSticker = null

        if (sticker == null) {
            removeSticker()

            return
        }

        // The thumbnail model is a StickerData copy of the same sticker whose emoji is flagged as
        // not animated, so it has its own Glide model and cache entry.
        if (sticker.emoji.isAnimated) {
            imageViewThumbnail.visibility = View.VISIBLE

            // Static thumbnail shown while the animated sticker loads.
            GlideApp.with(this)
                .load(
                    StickerData(
                        sticker.faceMyself,
                        sticker.faceFriend,
                        EmojiData(sticker.emoji).copy(isAnimated = false),
                        sticker.locale
                    )
                )
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .run {
                    // Glide's single-argument override sets both width and height, so size is a
                    // square edge in pixels.
                    if (size != null) {
                        return@run override(size)
                    } else {
                        return@run this
                    }
                }
                .into(imageViewThumbnail)
        } else {
            // A non-animated sticker needs no thumbnail, so any pending thumbnail load from an
            // earlier sticker is cancelled here.
            imageViewThumbnail.visibility = View.GONE

            GlideApp.with(this).clear(imageViewThumbnail)
        }

        val packageName = context.packageName

        // Listeners run in the order they were added, so the placeholder listener sees each result
        // before the one below.
        val request = GlideApp.with(this)
            .load(sticker)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholderHolder.drawable)
            .addListener(placeholderHolder.createListener())
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    isLoaded = false

                    loadedSticker = null

                    GlideApp.with(this@StickerView).clear(imageViewThumbnail)

                    if (e != null) {
                        // Failures are logged only when the app's package name equals this
                        // development package string; in other builds they are dropped silently.
                        if (packageName == "com.velralia.app.development") {
                            Timber.e(e)
                        }
                    }

                    // Returning false lets Glide go on to update the target itself, showing any
                    // error drawable or the loaded image.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any?,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // The sticker captured from this call is recorded only once its image has
                    // actually loaded.
                    isLoaded = true

                    loadedSticker = sticker

                    // The full image now covers the thumbnail, so the thumbnail request is cleared
                    // to release its resource.
                    GlideApp.with(this@StickerView).clear(imageViewThumbnail)

                    return false
                }
            })

        // Center-crop fills the view and may trim edges; fit-center keeps the whole sticker
        // visible.
        if (shouldSetCenterCrop) {
            request.centerCrop()
        } else {
            request.fitCenter()
        }

        if (size != null) {
            request.override(size)
        }

        request.into(imageView)
    }

    /**
     * Clearing both targets cancels in-flight requests, so their listeners cannot later mark this
     * view as loaded.
     */
    fun removeSticker() {
        GlideApp.with(this).clear(imageView)
        GlideApp.with(this).clear(imageViewThumbnail)
        imageView.setImageDrawable(null)

        isLoaded = false
        loadedSticker = null
    }

    /**
     * The overlay follows the standard View selected state, so list adapters can toggle it with
     * isSelected.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        layoutSelected.visibility = if (selected) VISIBLE else GONE
    }

    fun setTranslucent(isVisible: Boolean) {
        layoutTranslucent.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The keyboard flags pick a fixed keyboard icon; otherwise the remote config value picks one
     * of four marker styles.
     */
    fun setIsLocked(
        hasSubscription: Boolean,
        isKeyboard: Boolean = false,
        isKeyboardBig: Boolean = false
    ) {

        // Reset all variants.
        imageViewLock.visibility = View.GONE
        // All four markers are hidden first so that a reused view never keeps a marker from an
        // earlier call.
        premiumBadge.visibility = View.GONE
        imageViewLockKeyboardSmall.visibility = View.GONE
        imageViewLockKeyboardBig.visibility = View.GONE

        if (!hasSubscription) {
            return
        }

        // Keyboard markers ignore the remote config and use the same drawable, only in a small or
        // big image view.
        if (isKeyboard) {
            if (isKeyboardBig) {

                imageViewLockKeyboardBig.visibility = View.VISIBLE
                imageViewLockKeyboardBig.setImageResource(R.drawable.ic_keyboard_premium)
            } else {
                imageViewLockKeyboardSmall.visibility = View.VISIBLE
                imageViewLockKeyboardSmall.setImageResource(R.drawable.ic_keyboard_premium)
            }
            return
        }

        // The text-badge variants pair a black label with the white background and a white label
        // with the purple one; any other value leaves every marker hidden.
        when (repositoryRemoteConfig.monetizationIcon) {
            MonetizationIcon.WHITE_ICON -> {
                imageViewLock.visibility = View.VISIBLE
                imageViewLock.setImageResource(R.drawable.monetization_white_icon)
            }
            MonetizationIcon.PURPLE_ICON -> {
                imageViewLock.visibility = View.VISIBLE
                imageViewLock.setImageResource(R.drawable.monetization_purple_icon)
            }
            MonetizationIcon.WHITE_ICON_WITH_TEXT -> {
                premiumBadge.visibility = View.VISIBLE
                textViewPremiumBadge.setTextColor(Color.BLACK)
                imageViewPremiumBadgeBackground.setImageResource(R.drawable.monetization_white_icon_with_text)
                imageViewPremiumBadgeDiamondIcon.setImageResource(R.drawable.diamond_1)
            }
            MonetizationIcon.PURPLE_ICON_WITH_TEXT -> {
                premiumBadge.visibility = View.VISIBLE
                textViewPremiumBadge.setTextColor(Color.WHITE)
                imageViewPremiumBadgeBackground.setImageResource(R.drawable.monetization_purple_icon_with_text)
                imageViewPremiumBadgeDiamondIcon.setImageResource(R.drawable.diamond_1)
            }
            else -> {
            }
        }
    }
}
