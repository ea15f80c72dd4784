/*
 * Turns a terms string containing custom ts, pp and submitButtonText tags into a Spanned via
 * HtmlCompat, and records where each tagged region starts and ends in the resulting plain text.
 * The anonymous Html.TagHandler writes offsets into local variables captured by the closure.
 * fromHtml calls it synchronously while parsing, so those offsets are settled by the time the
 * metadata is built. A tag that never opens or never closes leaves its bounds at WRONG_POSITION.
 */
package com.velralia.app.feature.termstext

import android.text.Editable
import android.text.Html
import android.text.Spanned
import androidx.core.text.HtmlCompat
import org.xml.sax.XMLReader

class TermsTextRepository() {

    companion object {
        /**
         * Sentinel offset meaning the matching tag boundary was not encountered during parsing.
         */
        const val WRONG_POSITION = -1
    }

    @JvmOverloads
    fun getTermsTextMetadata(
        termsText: String,
        buttonText: String? = null
    ): TermsTextMetadata {
        // Warning: here magic tags that define placeholders that is handled via custom tag handler

        val finalTermsText = if (buttonText != null) {
            // Every "%@" becomes the button text wrapped in submitButtonText, with quotes outside
            // the tag so they fall outside the recorded range; "Tap %@" with "Go" becomes Tap
            // "<submitButtonText>Go</submitButtonText>".
            termsText.replace("%@", "\"<submitButtonText>$buttonText</submitButtonText>\"")
        } else {
            termsText
        }

        // Each variable stays at WRONG_POSITION unless the handler sees the matching tag; if a tag
        // appears twice, the last occurrence wins.
        var tosBeginning: Int = WRONG_POSITION
        var tosEnd: Int = WRONG_POSITION
        var polBeginning: Int = WRONG_POSITION
        var polEnd: Int = WRONG_POSITION
        var submitButtonTextBeginning: Int = WRONG_POSITION
        var submitButtonTextEnd: Int = WRONG_POSITION

        val termsTextString = HtmlCompat.fromHtml(
            finalTermsText,
            HtmlCompat.FROM_HTML_MODE_COMPACT,
            null,
            object : Html.TagHandler {
                override fun handleTag(
                    opening: Boolean,
                    tag: String,
                    output: Editable,
                    xmlReader: XMLReader
                ) {
                    if (tag.equals("ts", ignoreCase = true)) {
                        if (opening) {
                            // output.length at an opening tag is the index of the tag's first
                            // content character, and at a closing tag it is the exclusive end, so
                            // "Read <ts>Terms</ts>" yields 5 and 10.
                            tosBeginning = output.length
                        } else {
                            tosEnd = output.length
                        }
                    } else if (tag.equals("pp", ignoreCase = true)) {
                        if (opening) {
                            polBeginning = output.length
                        } else {
                            polEnd = output.length
                        }
                    } else if (tag.equals("submitButtonText", ignoreCase = true)) {
                        if (opening) {
                            submitButtonTextBeginning = output.length
                        } else {
                            submitButtonTextEnd = output.length
                        }
                    }
                }
            }
        )

        return TermsTextMetadata(
            termsText = termsTextString,
            tosBeginning = tosBeginning,
            tosEnd = tosEnd,
            polBeginning = polBeginning,
            polEnd = polEnd,
            submitButtonTextBeginning = submitButtonTextBeginning,
            submitButtonTextEnd = submitButtonTextEnd
        )
    }

    /**
     * Offsets index into termsText with exclusive ends, the same convention setSpan expects.
     */
    data class TermsTextMetadata(
        val termsText: Spanned,
        val tosBeginning: Int,
        val tosEnd: Int,
        val polBeginning: Int,
        val polEnd: Int,
        val submitButtonTextBeginning: Int,
        val submitButtonTextEnd: Int
    )
}
