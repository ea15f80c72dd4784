/*
 * Shows the GDPR consent screen, turning two string resources into text with tappable
 * terms-of-service, privacy-policy and optional mail ranges. When the view model's submit event
 * emits true, the observer set up in onViewCreated calls the parent's onActivityResult with
 * RESULT_CODE_ACCEPTED. A screen-opened event is logged on each resume, and back presses depend on
 * the stored acceptance flag read through the view model. The binding must be inflated in
 * onCreateView before onViewCreated builds the text, because buildGdprText reads the binding's
 * text views.
 */
package com.velralia.app.fragments.main

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.velralia.app.R
import com.velralia.app.databinding.FragmentGdprBinding
import com.velralia.core.IntentUtils
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.Mira

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

import timber.log.Timber

class GdprFragment : MirrorFragment(), KodeinAware {

    companion object {
        const val RESULT_CODE_ACCEPTED = 0

        @JvmStatic
        fun newInstance(): GdprFragment {
            return GdprFragment()
        }

        /**
         * Sentinel -1 for a tag offset the HTML parse never reported; real offsets are text
         * lengths, so they are zero or more.
         */
        private var WRONG_POSITION: Int = -1
    }

    override val kodein by kodein()
    private val mira by instance<Mira>()

    /**
     * Built lazily through the Kodein-backed factory, so the view model's constructor dependencies
     * come from the injector.
     */
    private val viewModel: GdprViewModel by lazy {
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein))
            .get(GdprViewModel::class.java)
    }

    private lateinit var dataBinding: FragmentGdprBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_gdpr, container, false)
        // Binding to the view lifecycle lets layout expressions observe LiveData only while the
        // view exists.
        dataBinding.lifecycleOwner = viewLifecycleOwner
        dataBinding.viewModel = viewModel

        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        buildGdprText()

        // Only a true emission reports acceptance; the parent gets parentRequestCode with
        // RESULT_CODE_ACCEPTED and no data intent.
        viewModel.submitLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer {
            if (it) {
                parentFragment?.onActivityResult(
                    parentRequestCode,
                    RESULT_CODE_ACCEPTED,
                    null
                )
            }
        })
    }

    /**
     * Each text is handled on its own; if span setup throws, for example on out-of-range offsets,
     * that view falls back to the raw, unparsed string with a whole-view tap that opens the terms
     * URL.
     */
    private fun buildGdprText() {
        val gdprText = getString(R.string.gdpr)

        try {
            setupClickableTextParts(dataBinding.fragmentGdprText, gdprText)
        } catch (e: Throwable) {
            setupGenericHandler(dataBinding.fragmentGdprText, gdprText)
        }

        val agreeText = getString(R.string.gdpr_agree_with_terms_text)

        try {
            setupClickableTextParts(dataBinding.fragmentGdprAgreeWithTermsText, agreeText)
        } catch (e: Throwable) {
            setupGenericHandler(dataBinding.fragmentGdprAgreeWithTermsText, agreeText)
        }

    }

    private fun setupClickableTextParts(viewText: TextView, value: String) {
        var tosBeginning = WRONG_POSITION
        var tosEnd = WRONG_POSITION
        var polBeginning = WRONG_POSITION
        var polEnd = WRONG_POSITION
        var mailBeginning = WRONG_POSITION
        var mailEnd = WRONG_POSITION

        // Records where the custom <tos>, <pol> and <mail> tags start and end in the parsed text
        val spanned = Html.fromHtml(value, null) { opening, tag, editable, _ ->
            when {
                // Html passes unknown tags here on both opening and closing, and editable.length
                // is the offset in the parsed output at that moment: "Read <tos>Terms</tos>" gives
                // tosBeginning 5 and tosEnd 10.
                tag.equals("tos", ignoreCase = true) -> {
                    if (opening)
                        tosBeginning = editable.length
                    else
                        tosEnd = editable.length
                }
                tag.equals("pol", ignoreCase = true) -> {
                    if (opening)
                        polBeginning = editable.length
                    else
                        polEnd = editable.length
                }
                tag.equals("mail", ignoreCase = true) -> {
                    if (opening)
                        mailBeginning = editable.length
                    else
                        mailEnd = editable.length
                }
            }
        }

        // The terms and policy ranges are both required, while the mail range is optional; a
        // missing tos or pol tag sends the parsed text to the generic handler instead.
        if (tosBeginning != WRONG_POSITION &&
            tosEnd != WRONG_POSITION &&
            polBeginning != WRONG_POSITION &&
            polEnd != WRONG_POSITION
        ) {
            val tosClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val link = resources.getString(R.string.mirror_terms_of_service_url)
                    openUrlInExternalBrowser(link)
                }
            }

            val policyClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val link = resources.getString(R.string.mirror_privacy_policy_url)
                    openUrlInExternalBrowser(link)
                }
            }

            // Wrapping the parsed text allows new spans to be added while keeping the HTML
            // formatting already in spanned.
            val spannable = SpannableString(spanned)
            spannable.setSpan(
                tosClickableSpan,
                tosBeginning,
                tosEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(Color.BLACK),
                tosBeginning,
                tosEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                policyClickableSpan,
                polBeginning,
                polEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(Color.BLACK),
                polBeginning,
                polEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            if (mailBeginning != WRONG_POSITION && mailEnd != WRONG_POSITION) {

                spannable.setSpan(
                    URLSpan("mailto:privacy@company.example"),
                    mailBeginning,
                    mailEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    ForegroundColorSpan(Color.BLACK),
                    mailBeginning,
                    mailEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // LinkMovementMethod routes taps to the ClickableSpan and URLSpan ranges; without it
            // the spans are drawn but taps do nothing.
            viewText.movementMethod = LinkMovementMethod.getInstance()
            viewText.text = spannable
        } else {
            setupGenericHandler(viewText, spanned)
        }
    }

    /**
     * Makes the whole view one tap target for the terms-of-service URL, whatever text it shows.
     */
    private fun setupGenericHandler(viewText: TextView, value: CharSequence) {
        viewText.text = value

        viewText.setOnClickListener {
            val link = resources.getString(R.string.mirror_terms_of_service_url)
            openUrlInExternalBrowser(link)
        }
    }

    /**
     * Any failure, such as a malformed URL or no activity able to handle the intent, is logged
     * rather than propagated.
     */
    private fun openUrlInExternalBrowser(url: String) {
        try {
            val uri = Uri.parse(url)
            startActivity(IntentUtils.createOpenUriInExternalBrowserIntent(uri))
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }

    /**
     * Runs on every resume, so coming back from a browser opened by a link logs another
     * screen-opened event.
     */
    override fun onResume() {
        super.onResume()

        mira.logEventGdprScreenOpened()
    }

    /**
     * Returns true while acceptance is not yet stored and false once it is.
     */
    override fun onBackPressed(): Boolean {
        return !viewModel.allowToHandleBackPress
    }
}
