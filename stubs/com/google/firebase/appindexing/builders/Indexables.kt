// Stand-in for Firebase App Indexing's builders (com.google.firebase:firebase-appindexing, not
// served by Maven Central): only the sticker and sticker-pack builders the app calls.
package com.google.firebase.appindexing.builders

import com.google.firebase.appindexing.Indexable

object Indexables {
    @JvmStatic
    fun stickerBuilder(): StickerBuilder = StickerBuilder()

    @JvmStatic
    fun stickerPackBuilder(): StickerPackBuilder = StickerPackBuilder()
}

/** The fields both builders share; build() snapshots them into an [Indexable]. */
abstract class IndexableBuilder<T : IndexableBuilder<T>> {
    protected var url: String? = null
    protected var name: String? = null
    protected var image: String? = null
    protected var description: String? = null
    protected val keywords = mutableListOf<String>()
    protected val isPartOf = mutableListOf<IndexableBuilder<*>>()
    protected val hasPart = mutableListOf<IndexableBuilder<*>>()

    @Suppress("UNCHECKED_CAST")
    private fun self(block: () -> Unit): T {
        block()
        return this as T
    }

    fun setUrl(url: String): T = self { this.url = url }
    fun setName(name: String): T = self { this.name = name }
    fun setImage(image: String): T = self { this.image = image }
    fun setDescription(description: String): T = self { this.description = description }
    fun setKeywords(vararg keywords: String): T = self { this.keywords.addAll(keywords) }

    fun build(): Indexable = IndexableItem(
        url, name, image, description, keywords.toList(),
        // Nested items are built shallow, which keeps a sticker that is part of a pack that has
        // that sticker from building forever.
        isPartOf.map { it.buildShallow() },
        hasPart.map { it.buildShallow() }
    )

    private fun buildShallow(): Indexable = IndexableItem(url, name, image, description, keywords.toList(), emptyList(), emptyList())

    private data class IndexableItem(
        override val url: String?,
        override val name: String?,
        override val image: String?,
        override val description: String?,
        override val keywords: List<String>,
        override val isPartOf: List<Indexable>,
        override val hasPart: List<Indexable>
    ) : Indexable
}

class StickerBuilder : IndexableBuilder<StickerBuilder>() {
    fun setIsPartOf(vararg stickerPacks: StickerPackBuilder): StickerBuilder = apply { isPartOf.addAll(stickerPacks) }
}

class StickerPackBuilder : IndexableBuilder<StickerPackBuilder>() {
    fun setHasSticker(vararg stickers: StickerBuilder): StickerPackBuilder = apply { hasPart.addAll(stickers) }
}
