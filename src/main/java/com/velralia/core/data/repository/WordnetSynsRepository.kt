/*
 * Loads an English synonym table from an XML resource in the background and answers synonym
 * lookups from memory. The constructor starts loadData on an IO coroutine. loadData walks the pull
 * parser once, fills a word-to-position map from index elements and a list of item lists from
 * bucket elements, and then stores both together in syns. getSyns reads only syns, so a lookup
 * made before loading finishes, or after loading fails, returns an empty list.
 */
package com.velralia.core.data.repository

import android.content.res.Resources
import com.velralia.core.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.xmlpull.v1.XmlPullParser
import timber.log.Timber

class WordnetSynsRepository(private val resources: Resources) {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var syns: SynsStructure? = null

    init {
        coroutineScope.launch {
            try {
                loadData()
            } catch (e: Throwable) {
                // Any failure, such as a missing k on an index or a missing v on an item, is only
                // logged and leaves syns null.
                Timber.e(e)
            }
        }
    }

    private fun loadData() {
        // Create parser.
        val parser = resources.getXml(R.xml.wordnet_syn_en_us)

        // Parse bucket index.
        val index = mutableMapOf<String, Int>()
        val buckets = mutableListOf<List<String>>()
        try {

        // Only START_TAG events are handled; every other event just advances at the bottom of this
        // loop.
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {

                    if (parser.name == "indices") {
                        // The inner loops stop on their matching end tag without consuming it, and
                        // the next() at the bottom of the outer loop steps past it.
                        while (parser.eventType != XmlPullParser.END_TAG || parser.name != "indices") {

                            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "index") {
                                val key = parser.getAttributeValue(
                                    null,
                                    "k"
                                )!!

                                // A missing v defaults to 0, which points at the first bucket. A
                                // repeated k overwrites the earlier entry.
                                val value = parser.getAttributeIntValue(
                                    null,
                                    "v",
                                    0
                                )

                                index[key] = value
                            }

                            parser.next()
                        }
                    } else if (parser.name == "buckets") {
                        // Parse buckets.
                        while (parser.eventType != XmlPullParser.END_TAG || parser.name != "buckets") {

                            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "bucket") {
                                val bucket = mutableListOf<String>()

                                while (parser.eventType != XmlPullParser.END_TAG || parser.name != "bucket") {
                                    if (parser.eventType == XmlPullParser.START_TAG && parser.name == "item") {
                                        val item = parser.getAttributeValue(
                                            null,
                                            "v"
                                        )!!

                                        bucket.add(item)
                                    }

                                    parser.next()
                                }

                                // Buckets are appended in document order, so an index value v
                                // selects the bucket element at position v counting from 0; for
                                // example, v=2 selects the third bucket.
                                buckets.add(bucket)
                            }

                            parser.next()
                        }
                    }
                }
            }

            parser.next()
        }
        } finally {
            // Runs even when parsing throws.
            parser.close()
        }

        // Form a result.
        syns = SynsStructure(index, buckets)
    }

    fun getSyns(word: String): List<String> {
        val data = syns ?: return emptyList()

        return if (data.index.containsKey(word)) {
            // The stored position is used directly as a list position.
            data.buckets[data.index.getValue(word)]
        } else {
            emptyList()
        }
    }

    private data class SynsStructure(
        val index: Map<String, Int>,
        val buckets: List<List<String>>
    )
}
