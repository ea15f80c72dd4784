/*
 * Shows a FaceSelectorView as an overlay and places it next to a touch point. While the view is
 * attached to a window, it subscribes to the face repository: the face list fills the selector,
 * and the face for the current active state marks the active one. Each update requests a new
 * layout. setTouchPoint stores the touch in container coordinates, and onLayout then places the
 * selector above or below that point, kept inside the container's width. Any touch that reaches
 * the container itself calls the close listener.
 */
package com.velralia.app.views.main.emojis

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import com.velralia.app.R
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.extension.locationInWindowAsPoint

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class FaceSelectorContainerView : FrameLayout, KodeinAware {

    override val kodein: Kodein by kodein()

    private val repositoryFace: FaceRepository by instance()

    private var faceSelectorHeight = 0

    private var listenerOnClose: (() -> Unit)? = null
    private lateinit var viewFaceSelector: FaceSelectorView

    private var disposeBag = CompositeDisposable()
    private var isAttachedToWindowInternal = false

    private var touchPoint = Point()

    /**
     * Passed to the repository to pick the active face, and also decides whether the user's own
     * face is left out of the list.
     */
    private var faceActiveState = 1

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    fun setFaceActiveState(state: Int) {
        faceActiveState = state
        // When detached, nothing resubscribes here; onAttachedToWindow builds the streams later
        // with the stored state.
        if (isAttachedToWindowInternal) {
            createObservables()
        }
    }

    init {
        faceSelectorHeight = resources.getDimensionPixelSize(R.dimen.faces_selector_list_height)

        viewFaceSelector = FaceSelectorView(context).also {
            ViewCompat.setElevation(it, resources.getDimension(R.dimen.faces_selector_elevation))
        }
        addView(viewFaceSelector)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        isAttachedToWindowInternal = true
        createObservables()
    }

    private fun createObservables() {
        // Disposes the old subscriptions first, so a state change does not leave streams for the
        // previous state still updating the selector.
        disposeBag.dispose()
        disposeBag = CompositeDisposable()

        // combineLatest emits only once both sources have emitted, and after that on every change
        // from either source.
        Observables.combineLatest(
            repositoryFace.faceMyselfObservable,
            repositoryFace.facesObservable)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val faceMyself = it.first
                val faces = it.second

                // State 1 lists all faces; any other state leaves out the user's own face
                if (faceActiveState == 1) {
                    viewFaceSelector.setFaces(faces)
                } else {
                    viewFaceSelector.setFaces(faces.filter { it.id != faceMyself.id })
                }

                // The list can change the selector's content width, so a new layout is requested
                // to center the selector again.
                requestLayout()
            }, {

            })
            .addTo(disposeBag)

        repositoryFace.getFaceWithActiveStateObservable(faceActiveState)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewFaceSelector.setActiveFace(it)
                requestLayout()
            }, {

            })
            .addTo(disposeBag)
    }

    override fun onDetachedFromWindow() {
        isAttachedToWindowInternal = false

        disposeBag.dispose()
        disposeBag = CompositeDisposable()

        super.onDetachedFromWindow()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false means this view does not take the gesture, so it gets no later events of
        // the same gesture.
        listenerOnClose?.invoke()
        return false
    }

    fun setOnCloseListener(listener: () -> Unit) {
        this.listenerOnClose = listener
    }

    fun setOnFaceSelectedListener(l: (Face) -> Unit) {
        viewFaceSelector.setOnClickListener { l(it) }
    }

    fun setTouchPoint(touchPoint: Point) {
        val pointContainer = locationInWindowAsPoint
        // Window coordinates become container coordinates; for example, a touch at (300, 900) in a
        // container at (0, 200) is stored as (300, 700).
        this.touchPoint = Point(touchPoint.x - pointContainer.x, touchPoint.y - pointContainer.y)
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val width = right - left
        val top2: Int
        val bottom2: Int

        // The selector goes two heights above the touch and ends one height above it, or sits
        // right below the touch if that would cross the top. With a height of 100, a touch at
        // y=150 gives 150..250 and a touch at y=700 gives 500..600.
        if (touchPoint.y - faceSelectorHeight * 2 < 0) {
            top2 = touchPoint.y
            bottom2 = touchPoint.y + faceSelectorHeight
        } else {
            top2 = touchPoint.y - faceSelectorHeight * 2
            bottom2 = touchPoint.y - faceSelectorHeight
        }

        val requestedWidth = viewFaceSelector.contentWidth
        val left2: Int
        val right2: Int

        // Content wider than the container is cut down to the full container width.
        if (viewFaceSelector.contentWidth > width) {
            left2 = 0
            right2 = width
        } else {
            // Centered on the touch x, then shifted back inside the edges. With width 1000,
            // content 400 and touch x 900, the span 700..1100 becomes 600..1000.
            val tmpLeft = touchPoint.x - requestedWidth / 2
            val tmpRight = tmpLeft + requestedWidth

            if (tmpRight > width) {
                left2 = width - requestedWidth
                right2 = width
            } else if (tmpLeft < 0) {
                left2 = 0
                right2 = requestedWidth
            } else {
                left2 = tmpLeft
                right2 = tmpRight
            }
        }

        viewFaceSelector.layout(
            left2,
            top2,
            right2,
            bottom2)
    }
}
