/*
 * Builds a list of sticker suggestions and publishes it through an Rx subject that
 * observableStickers exposes. At creation, the first combined list of recent and all memojis for
 * the locale is capped at 30. Each sticker's preview is downloaded, and the list is published.
 * When the input view restarts, the text set by updateText is used as a search query, and up to
 * three results are preloaded and put at the front of the list. All work runs on one single-thread
 * dispatcher, so the stickers list is only changed from that thread.
 */
package com.velralia.app

import android.annotation.SuppressLint
import android.content.Context
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.SpecialStickerTextRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.room.MirrorDatabase
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import timber.log.Timber

class StickerSuggestionsService(context: Context,
                                private var locale: Locale,
                                private val serviceStickerDownload: StickerDownloadService,
                                private val repositoryEmoji: EmojiRepository,
                                private val repositorySpecialStickerText: SpecialStickerTextRepository,
                                private val db: MirrorDatabase) : KodeinAware {
    /**
     * Resolved from the context; used here only for the lazily fetched repositorySticker.
     */
    override val kodein by kodein(context)

    private val repositorySticker by instance<StickerRepository>()

    private var text: String = ""
    private var stickers: MutableList<Sticker> = mutableListOf<Sticker>()

    /**
     * Replays the latest list to each new subscriber; it holds nothing until the first preload
     * finishes.
     */
    private var subjectStickers: BehaviorSubject<List<Sticker>> = BehaviorSubject.create()
    val observableStickers: Observable<List<Sticker>> = subjectStickers

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later searches still
     * run.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    init {
        // Recent memojis come first; combine emits only once both flows have emitted.
        val memojisFlow = combine(repositorySticker.getMemojisRecentKeyboardFlow(flowOf(locale)),
                repositorySticker.getMemojisFlow(flowOf(locale))) { stickersRecent, allStickers ->
            stickersRecent + allStickers
        }

        // At most 30 suggestions are shown
        val flowToShow = flow {
            memojisFlow.collect { list ->
                emit(if (list.size > 30) list.subList(0, 30) else list)
            }
        }

        coroutineScope.launch {
            // first() stops collecting after one value, so later changes to the memoji flows are
            // not picked up.
            val arrayStickers = flowToShow.first()
            val preloadStickers = preloadStickers(arrayStickers)
            for (i in preloadStickers.indices) {
                if (arrayStickers[i] == null) Timber.e(NullItemInArrayStickerSuggestionsServiceDebugException())
            }
            stickers = preloadStickers.toMutableList()
            // A copy, as in preloadAndInsertStickers: the list view keeps what it gets and diffs the next list against it
            subjectStickers.onNext(stickers.toList())
        }
    }

    fun updateText(text: String) {
        this.text = text
    }

    fun updateLocale(locale: Locale) {
        this.locale = locale
    }

    /**
     * Only a restart starts a search, and the stored text is cleared so the same query is not
     * searched twice.
     */
    fun onStartInputView(restarting: Boolean) {
        if (!restarting) return

        // search stickers for text
        val text = text
        this.text = ""

        // The locale is captured before launching, so a later updateLocale does not affect this
        // search.
        val selectedLocale = locale
        coroutineScope.launch {
            try {
                val stickersForSearchQueryFlow = repositorySticker.getStickersForSearchQueryFlow(selectedLocale, text)
                val arrayStickers = flow {
                    stickersForSearchQueryFlow.collect { list ->
                        emit(if (list.size > 3) list.subList(0, 3) else list)
                    }
                }.first()
                preloadAndInsertStickers(arrayStickers)
            } catch (error: Throwable) {
                Timber.e(error)
            }
        }
    }

    @SuppressLint("Recycle")
    private fun searchSpecialEmojis(text: String) : List<Emoji> = db.query("SELECT special_text FROM special_sticker_text", arrayOf<Any>()).use { cursor ->
        while (cursor.moveToNext()) {
            val specialText = cursor.getString(0)

            if (text.toLowerCase().contains(specialText.toLowerCase())) {
                repositorySpecialStickerText.getSpecialStickerTextForSpecialText(specialText)?.let {
                    return listOfNotNull(repositoryEmoji.getStickerWithEmotion(it.stickerEmotion1),
                            it.stickerEmotion2?.let { emotion -> repositoryEmoji.getStickerWithEmotion(emotion) })
                }
            }
        }

        emptyList()
    }

    private suspend fun preloadAndInsertStickers(localizedStickers: List<Sticker>) {
        val result = preloadStickers(localizedStickers)

        // New results go in front, then the list is cut to 30. With 30 current and 3 new, 33
        // become 30, so the last three old stickers drop out.
        stickers.addAll(0, result)
        if (stickers.size > 30) {
            stickers = stickers.subList(0, 30).toMutableList()
        }
        // Publishes a copy so the list later changed in place is not the one subscribers hold.
        val list = stickers.toList()
        list.forEachIndexed { i, item -> if (item == null) Timber.e(NullItemInArrayStickerSuggestionsServiceDebugException()) }
        subjectStickers.onNext(list)
    }

    // Stickers whose preview failed to download are left out
    private suspend fun preloadStickers(localizedStickers: List<Sticker>) : List<Sticker> {
        val result = mutableListOf<Sticker>()

        // Downloads run one after another, so result keeps the input order.
        localizedStickers.map {
            try {
                serviceStickerDownload.downloadStickerPreview(it)
                result.add(it)
            } catch (error: Throwable) {}
        }

        return result
    }

    private class NullItemInArrayStickerSuggestionsServiceDebugException: Exception()
}
