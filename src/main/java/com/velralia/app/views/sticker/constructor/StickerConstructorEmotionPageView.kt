/*
 * Shows one emotion page of the sticker constructor: a horizontal row of faces above a grid of
 * emotions, each list a RecyclerView with its own adapter. setData hands the same
 * StickerConstructorPartEmotion to both adapters, and the two listener properties read and write
 * the callbacks stored on those adapters. The emotion adapter comes lazily from Kodein, while the
 * face adapter is created directly, so the view's context must reach a Kodein container before
 * setup runs.
 */
package com.velralia.app.views.sticker.constructor

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.adapters.sticker.constructor.StickerConstructorEmotionAdapter
import com.velralia.app.adapters.sticker.constructor.StickerConstructorFaceAdapter
import com.velralia.app.utils.ConstructorItemsSizeUtils
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.constructor.StickerConstructorPartEmotion
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * Every constructor runs the shared setup, so the view works the same whether it is built in code
 * or inflated from XML.
 */
class StickerConstructorEmotionPageView : FrameLayout {
    constructor(context: Context) : super(context) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        constructor()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        constructor()
    }

    /**
     * Lazy lookup of the nearest Kodein through the view's context; it is first used when
     * adapterEmotions is resolved inside constructor().
     */
    private val kodein by closestKodein()

    private lateinit var recyclerViewEmotions: RecyclerView
    private lateinit var recyclerViewFaces: RecyclerView

    private val adapterEmotions by kodein.instance<StickerConstructorEmotionAdapter>()
    private val adapterFaces = StickerConstructorFaceAdapter()

    /**
     * Has no backing field: the callback lives on the adapter, so it can be set before or after
     * setData and is null until assigned.
     */
    var listenerOnEmotionChanged: ((Sticker, Int) -> Unit)?
        get() = adapterEmotions.listenerOnEmotionSelected
        set(listener) {
            adapterEmotions.listenerOnEmotionSelected = listener
        }

    var listenerOnFaceChanged: ((Face, Int) -> Unit)?
        get() = adapterFaces.listenerOnFaceSelected
        set(listenerCharacterSelected) {
            adapterFaces.listenerOnFaceSelected = listenerCharacterSelected
        }

    /**
     * Plain method shared by all secondary constructors; property initializers such as
     * adapterFaces have already run by the time it is called, after super().
     */
    private fun constructor() {
        inflate(context, R.layout.view_sticker_constructor_emotion_page, this)

        // The column count is derived once from the context, so the grid keeps the same number of
        // columns until the view is rebuilt.
        val spanCount = ConstructorItemsSizeUtils.calculateStickerItemSpanCount(context, false)

        recyclerViewFaces = findViewById(R.id.view_sticker_constructor_emotion_page_faces)
        recyclerViewFaces.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerViewFaces.addItemDecoration(StickerConstructorFaceAdapter.FaceViewItemDecoration(context))
        recyclerViewFaces.adapter = adapterFaces

        recyclerViewEmotions = findViewById(R.id.view_sticker_constructor_emotion_page_emotions)
        recyclerViewEmotions.layoutManager = GridLayoutManager(context, spanCount)
        recyclerViewEmotions.addItemDecoration(StickerConstructorEmotionAdapter.EmotionItemDecoration(context))
        recyclerViewEmotions.adapter = adapterEmotions
    }

    /**
     * Both adapters receive the same part object, so faces and emotions always come from one
     * constructor part.
     */
    fun setData(constructorPart: StickerConstructorPartEmotion) {
        adapterEmotions.setData(constructorPart)
        adapterFaces.setData(constructorPart)
    }
}
