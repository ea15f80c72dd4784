/*
 * Ranks emojis against a free-text query by TF-IDF cosine similarity. searchEmojis gathers
 * candidate emojis for every query token and its WordNet synonyms, and turns each emoji's
 * tokenized suggestion names into one document. From those documents it builds a sorted vocabulary
 * and an idf table, and maps query tokens onto vocabulary terms by exact match, synonym or nearest
 * spelling. It scores each document, keeps the 30 best, and drops any emoji whose id is not in the
 * user's emoji set. Calls to yield between stages let cancellation and other coroutines
 * interleave.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.LinearRealVector
import java.util.Locale
import kotlin.math.ln
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.yield
import org.apache.commons.text.similarity.LevenshteinDistance

class StickerSearchTfIdfHelper(
    private val repositoryWordnetSyns: WordnetSynsRepository,
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
    private val repositorySuggestion: SuggestionRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryEmoji: EmojiRepository
) {

    /**
     * Pieces are split on whitespace and punctuation, then stripped of spaces and apostrophes, so
     * "'hi'" becomes "hi" while "don't" stays one token because the apostrophe is not a separator.
     */
    private fun tokenize(text: String): List<String> {
        return text
            .split(
                ' ', '\t', '\n', '\r', '.', ',', '?', '!', '+', ':', ';', '[', ']', '{', '}',
                '(', ')', '~', '%', '$', '#', '@', '&', '*', '-', '"'
            )
            .filter { it.isNotEmpty() }
            .map { it.trim().trim('\'') }
    }

    /**
     * Builds a raw count vector: with terms [happy, happy, cat] and voc {cat:0, happy:1}, the
     * result is [1, 2].
     */
    private fun getTf(terms: List<String>, voc: Map<String, Int>): LinearRealVector {
        val tf = LinearRealVector(voc.size)

        terms.forEach { term ->
            // A term outside the vocabulary has no index and counts for nothing
            val termIndex = voc[term] ?: return@forEach
            tf.setEntry(termIndex, tf.getEntry(termIndex) + 1.0)
        }

        return tf
    }

    /**
     * Scales each count by its idf. A term missing from idf gets 0.0, and a term found in every
     * emoji has idf ln(1) = 0, so neither contributes to similarity.
     */
    private fun getTfIdf(terms: List<String>, voc: Map<String, Int>, idf: Map<String, Double>): LinearRealVector {
        val tfIdf = getTf(terms, voc)

        // Each distinct term is weighted once, however often it occurs
        terms.distinct().forEach { term ->
            val termIndex = voc[term] ?: return@forEach
            tfIdf.setEntry(termIndex, tfIdf.getEntry(termIndex) * (idf[term] ?: 0.0))
        }

        return tfIdf
    }

    /**
     * Returns the closest suggestion within the threshold, or (null, Int.MAX_VALUE) when none is
     * close enough. The strict < keeps the first suggestion met on ties.
     */
    private fun tryCorrectMistake(term: String, suggestions: Set<String>): Pair<String?, Int> {
        var result: String? = null
        var distance = Int.MAX_VALUE

        suggestions.forEach { suggestion ->
            val dist: Int = LEVENSHTEIN_DISTANCE.apply(term, suggestion)
            // -1 means the distance exceeds the threshold.
            if (dist > -1 && dist < distance) {
                distance = dist
                result = suggestion
            }
        }

        return result to distance
    }

    /**
     * Resolves each token in a fixed order: exact vocabulary hit, then synonyms, then spelling
     * correction. A token with synonyms but none in the vocabulary is dropped without trying
     * spelling correction.
     */
    private fun parseRequest(text: String, suggestions: Set<String>): List<String> {
        return tokenize(text).mapNotNull { queryToken ->
            when {
                suggestions.contains(queryToken) -> queryToken
                else -> {
                    val syns = repositoryWordnetSyns.getSyns(queryToken)
                    when {
                        syns.isNotEmpty() -> syns.firstOrNull { syn -> suggestions.contains(syn) }
                        else -> {
                            val (term, distance) = tryCorrectMistake(queryToken, suggestions)
                            when {
                                // The limited distance can be 0 to 3, but only 0 to 2 is accepted
                                // here; "hapy" (distance 1 from "happy") becomes "happy".
                                distance < LEVENSHTEIN_DISTANCE_THRESHOLD && term != null -> term
                                else -> null
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getSimilarity(a: LinearRealVector, aNorm: Double, b: LinearRealVector, bNorm: Double): Double {
        // A vector without weighted terms has a zero norm and shares nothing: 0, not NaN
        if (aNorm == 0.0 || bNorm == 0.0) return 0.0
        return a.dotProduct(b) / aNorm / bNorm
    }

    /**
     * Keeps each score paired with its document index so the emoji can be found after sorting. The
     * stable sort leaves equal scores, including all-zero ones, in candidate order.
     */
    private suspend fun getRangedList(q: LinearRealVector, docs: List<LinearRealVector>): List<Pair<Double, Int>> {
        val qNorm = q.getNorm()
        val ranged = docs.mapIndexed { index, doc ->
            val similarity = getSimilarity(q, qNorm, doc, doc.getNorm())
            yield()
            similarity to index
        }

        return ranged.sortedByDescending { it.first }
    }

    /**
     * Maps each lowercased keyword to its nearest suggestion name within the threshold. Keywords
     * with no suggestion within reach produce no entry, so the result can be shorter than the
     * input.
     */
    private fun correctKeywordsMistakes(
        locale: Locale,
        keywords: List<String>
    ): List<String> {
        class NearestSuggestion(val suggestion: String, val distance: Int)

        val keywordsLowerCase = keywords.map { keyword -> keyword.toLowerCase() }

        val allCorrections = mutableMapOf<String, NearestSuggestion>()

        repositorySuggestion.getSuggestionNames(locale).forEach { suggestion ->
            keywordsLowerCase.forEach { keyword ->
                LEVENSHTEIN_DISTANCE
                    .apply(suggestion, keyword)
                    .takeIf { it > -1 }
                    ?.let { distance ->
                        when (val nearestSuggestion = allCorrections[keyword]) {
                            null -> allCorrections[keyword] = NearestSuggestion(suggestion, distance)
                            else -> {
                                if (distance < nearestSuggestion.distance) {
                                    allCorrections[keyword] = NearestSuggestion(suggestion, distance)
                                }
                            }
                        }
                    }
            }
        }

        return allCorrections.values.map { nearestSuggestion -> nearestSuggestion.suggestion }
    }

    /**
     * The candidate pool is deduplicated twice: once over lookup words and once over the emojis
     * returned, keeping first-seen order.
     */
    private fun getEmojis(locale: Locale, faceMyself: Face, faceFriend: Face?, query: String): List<Emoji> {
        val queryTokens = tokenize(query)

        val querySyns = mutableListOf<String>()

        queryTokens.forEach { token ->
            querySyns.addAll(repositoryWordnetSyns.getSyns(token))
        }

        val approaches = (queryTokens + querySyns).distinct()

        val emojis = mutableListOf<Emoji>()

        approaches.forEach { approach ->
            val emoji = repositoryEmojiSuggestions.getMemojisAndFriendmojis(
                locale,
                faceMyself,
                faceFriend,
                approach
            )

            emojis.addAll(emoji)
        }

        return emojis.distinct()
    }

    suspend fun searchEmojis(locale: Locale, query: String): List<Emoji> {
        // The user's own face is required, and without it the search yields nothing. The friend
        // face may be null.
        val faceMyself = repositoryFace.faceMyselfMaybe.await() ?: return emptyList()
        val faceFriend = repositoryFace.faceFriendMaybe.await()

        val emojis = getEmojis(locale, faceMyself, faceFriend, query)
        yield()

        // The suggestion lists, and later emojiTokens and docs, are index-aligned with emojis,
        // which getRangedList relies on to map scores back.
        val suggestionsByEmoji = emojis.map { emoji ->
            repositoryEmojiSuggestions.getSuggestionsForEmoji(emoji, locale)
        }
        yield()

        // Tokenize each emoji suggestions.
        val emojiTokens = mutableListOf<List<String>>()
        // Vocabulary for all emojis.
        val emojisVoc = mutableSetOf<String>()
        // Number of emojis containing each term. Needed to calculate idf.
        val emojiTerms = mutableMapOf<String, Int>()

        emojis.indices.forEach { index ->
            // Collect all tokens from all suggestions for the emoji.
            val tokens = mutableListOf<String>()

            suggestionsByEmoji[index].forEach { suggestion ->
                tokens.addAll(tokenize(suggestion.name))
            }

            // Update vocabulary.
            emojisVoc.addAll(tokens)

            // Update emoji terms frequency.
            tokens.toSet().forEach { term ->
                emojiTerms[term] = (emojiTerms[term] ?: 0) + 1
            }

            emojiTokens += tokens
        }
        yield()

        // Sorting gives each term a stable index: {dog, cat} becomes cat→0, dog→1.
        val voc = emojisVoc.sorted().mapIndexed { index, s -> s to index }.toMap()
        // idf = ln(N / df). With 10 emojis and a term in 2, idf = ln 5 ≈ 1.609. Every recorded
        // term has df ≥ 1, so there is no division by zero.
        val idf = emojiTerms.map { (term, tf) -> term to ln(emojis.size / tf.toDouble()) }.toMap()

        val docs = emojiTokens.map { getTfIdf(it, voc, idf) }
        yield()

        val memOids = repositoryEmoji.getEmojisWithRecent(
            locale,
            faceMyself,
            faceFriend
        ).map { emoji -> emoji.id }.toSet()

        // Passing the vocabulary as the suggestion set guarantees that every parsed query term has
        // a vector index.
        val qTfIdf = getTfIdf(parseRequest(query, voc.keys), voc, idf)

        // The cut to 30 happens before the id filter, so fewer than 30 emojis may be returned.
        val rangedList = getRangedList(qTfIdf, docs).let { list ->
            if (list.size > 30) list.subList(0, 30) else list
        }

        val resultEmojis = rangedList.map { (_, emojiIndex) -> emojis[emojiIndex] }

        return resultEmojis.filter { emoji -> emoji.id in memOids }
    }

    companion object {
        /**
         * Caps the Levenshtein computation at 3, while parseRequest accepts only distances below
         * 3.
         */
        private const val LEVENSHTEIN_DISTANCE_THRESHOLD = 3
        private val LEVENSHTEIN_DISTANCE = LevenshteinDistance(LEVENSHTEIN_DISTANCE_THRESHOLD)
    }

}
