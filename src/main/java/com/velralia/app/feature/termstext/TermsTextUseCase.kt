/*
 * Builds the styled terms sentence shown alongside a submit button. It loads the tagged string
 * resource, asks TermsTextRepository for the parsed text and region offsets, copies the result
 * into a SpannableString and layers spans onto it. The terms and privacy regions get the accent
 * colour and a non-underlined ClickableSpan that opens a URL in the external browser. The
 * button-text region gets only the caller's colour. Each region is skipped independently when
 * either of its bounds is WRONG_POSITION.
 */
package com.velralia.app.feature.termstext

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.velralia.app.feature.termstext.TermsTextRepository.Companion.WRONG_POSITION
import com.velralia.core.ActivityNavigator
import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.StringRepository

class TermsTextUseCase(
    context: ApplicationContext,
    private val navigatorActivity: ActivityNavigator,
    private val repositoryString: StringRepository,
    private val repositoryTermsText: TermsTextRepository
) {
    /**
     * Resolved once at construction, so every call to getTermsText reuses this colour.
     */
    private val colorAccent: Int = ContextCompat.getColor(context, R.color.danialPrimary)

    @JvmOverloads
    fun getTermsText(
        buttonText: String,
        buttonTextColor: Int = Color.BLACK
    ): SpannableString {
        val termsTextMetadata = repositoryTermsText.getTermsTextMetadata(
            termsText = repositoryString.getString(R.string.get_started_tagged_agree_with_terms),
            buttonText = buttonText
        )
        // The copy keeps the text and any spans from the HTML parse and yields a SpannableString
        // that setSpan can be called on.
        val termsText = SpannableString(termsTextMetadata.termsText)

        // Each setup call checks its own bounds and returns early on its own, so a string lacking
        // one tag still gets spans for the others.
        setupTermsOfUseSpan(
            termsText = termsText,
            termsTextMetadata = termsTextMetadata,
            colorAccent = colorAccent
        )
        setupSecurityPolicySpan(
            termsText = termsText,
            termsTextMetadata = termsTextMetadata,
            colorAccent = colorAccent
        )
        setupSubmitButtonTextSpan(
            termsText = termsText,
            termsTextMetadata = termsTextMetadata,
            buttonTextColor = buttonTextColor
        )

        return termsText
    }

    private fun setupTermsOfUseSpan(
        termsText: SpannableString,
        termsTextMetadata: TermsTextRepository.TermsTextMetadata,
        colorAccent: Int
    ) {
        // A missing opening or closing tag leaves -1, and setSpan would throw
        // IndexOutOfBoundsException on a negative index.
        if (termsTextMetadata.tosBeginning == WRONG_POSITION || termsTextMetadata.tosEnd == WRONG_POSITION) {
            return
        }

        val termsOfUseClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                navigateToTerms()
            }

            // The superclass applies the default link drawing, and only the underline is then
            // removed.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted exactly at either boundary outside the
        // span.
        termsText.setSpan(
            termsOfUseClickableSpan,
            termsTextMetadata.tosBeginning,
            termsTextMetadata.tosEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The colour span covers the same range as the click span, so the tappable text is visibly
        // marked.
        termsText.setSpan(
            ForegroundColorSpan(colorAccent),
            termsTextMetadata.tosBeginning,
            termsTextMetadata.tosEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun setupSecurityPolicySpan(
        termsText: SpannableString,
        termsTextMetadata: TermsTextRepository.TermsTextMetadata,
        colorAccent: Int
    ) {
        // Same guard as the terms region, applied to the pp offsets.
        if (termsTextMetadata.polBeginning == WRONG_POSITION || termsTextMetadata.polEnd == WRONG_POSITION) {
            return
        }

        // Same pattern as the terms span, but a click opens the privacy policy URL.
        val popupClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                navigateToPrivacy()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        termsText.setSpan(
            popupClickableSpan,
            termsTextMetadata.polBeginning,
            termsTextMetadata.polEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        termsText.setSpan(
            ForegroundColorSpan(colorAccent),
            termsTextMetadata.polBeginning,
            termsTextMetadata.polEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun navigateToTerms() {
        // The URL is read from string resources at click time, not when the span is built.
        navigatorActivity.navigateToExternalBrowser(repositoryString.getString(R.string.mirror_terms_of_service_url))
    }

    private fun navigateToPrivacy() {
        navigatorActivity.navigateToExternalBrowser(repositoryString.getString(R.string.mirror_privacy_policy_url))
    }

    private fun setupSubmitButtonTextSpan(
        termsText: SpannableString,
        termsTextMetadata: TermsTextRepository.TermsTextMetadata,
        buttonTextColor: Int
    ) {
        // Same guard; this region gets only a colour span and no ClickableSpan, so the quoted
        // button label is not tappable.
        if (termsTextMetadata.submitButtonTextBeginning == WRONG_POSITION || termsTextMetadata.submitButtonTextEnd == WRONG_POSITION) {
            return
        }

        termsText.setSpan(
            ForegroundColorSpan(buttonTextColor),
            termsTextMetadata.submitButtonTextBeginning,
            termsTextMetadata.submitButtonTextEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
