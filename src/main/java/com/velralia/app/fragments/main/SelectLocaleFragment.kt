/*
 * Shows a list of locales, lets the user pick one and hands the choice to the presenter. The
 * presenter pushes the current and supported locales through setLocales, which the adapter stores
 * before rebinding every row. A tap travels from the row view's click listener to the view
 * holder's listener, then the adapter's listener, then presenter.setCurrentLocale. The presenter
 * can answer with restartActivity or showError. The toolbar's back button reports
 * RESULT_CODE_DISMISS to the parent fragment through onActivityResult.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.views.main.settings.SelectLocaleRowView
import com.velralia.core.fragments.MirrorFragment
import java.util.Locale
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class SelectLocaleFragment : MirrorFragment(), SelectLocaleMvpView {

    @InjectPresenter
    lateinit var presenter: SelectLocaleMvpPresenter

    @ProvidePresenter
    fun providePresenter(): SelectLocaleMvpPresenter = SelectLocaleMvpPresenter(context!!)

    private val recyclerViewAdapter = SelectLocaleRecyclerViewAdapter()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val fragmentView = inflater.inflate(R.layout.fragment_select_locale, container, false)

        // The adapter is a field that outlives the view, so each onCreateView sets this again to
        // route taps to the current presenter.
        recyclerViewAdapter.listenerOnLocaleSelected = {
            presenter.setCurrentLocale(it)
        }

        val recyclerView = fragmentView.findViewById<RecyclerView>(R.id.fragment_select_locale_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = recyclerViewAdapter

        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        val toolbar = fragmentView.findViewById<Toolbar>(R.id.fragment_select_locale_toolbar)
        toolbar.setTitle(R.string.language_selection_title)
        toolbar.setNavigationIcon(R.drawable.ic_back_fff)
        toolbar.setNavigationOnClickListener {
            // Passes no data intent, and does nothing when there is no parent fragment.
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
        }

        return fragmentView
    }

    override fun setLocales(currentLocale: Locale, supportedLocales: Array<Locale>) {
        recyclerViewAdapter.setLocales(currentLocale, supportedLocales)
    }

    override fun restartActivity() {
        // Recreating the activity rebuilds its views, so a newly set locale shows; it is skipped
        // when the fragment is detached.
        activity?.recreate()
    }

    override fun showError(message: String) {
        showErrorDialog(message)
    }

    private class SelectLocaleRecyclerViewAdapter : RecyclerView.Adapter<SelectLocaleViewHolder>() {

        var listenerOnLocaleSelected: ((Locale) -> Unit)? = null

        /**
         * Null until the first setLocales call, so until then no row is marked current.
         */
        private var currentLocale: Locale? = null

        private var supportedLocales: Array<Locale> = emptyArray()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectLocaleViewHolder {
            val itemHeight = parent.context.resources.getDimensionPixelSize(R.dimen.locale_select_list_item_height)

            val itemView = SelectLocaleRowView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            }

            // The holder reads the adapter's listener at tap time instead of copying it, so later
            // reassignment still reaches existing holders.
            return SelectLocaleViewHolder(itemView).apply {
                // Forward the holder's selection to the adapter's listener
                listenerOnLocaleSelected = {
                    this@SelectLocaleRecyclerViewAdapter.listenerOnLocaleSelected?.invoke(it)
                }
            }
        }

        override fun onBindViewHolder(holder: SelectLocaleViewHolder, position: Int) {
            val supportedLocale = supportedLocales[position]

            holder.setLocale(supportedLocale)
            // Locale equality compares language, country and variant, so for example en and en_US
            // do not count as the same.
            holder.setIsCurrent(supportedLocale == currentLocale)
        }

        override fun getItemCount(): Int = supportedLocales.size

        fun setLocales(currentLocale: Locale, supportedLocales: Array<Locale>) {
            this.currentLocale = currentLocale
            this.supportedLocales = supportedLocales

            // Rebinds every row, because both the list and the current locale may have changed.
            notifyDataSetChanged()
        }

    }

    private class SelectLocaleViewHolder(private val rowView: SelectLocaleRowView) : RecyclerView.ViewHolder(rowView) {

        var listenerOnLocaleSelected: ((Locale) -> Unit)? = null

        private var locale: Locale? = null

        init {
            rowView.setOnClickListener {
                // Taps on a holder that was never bound are ignored, since locale is still null.
                locale?.let { locale ->
                    listenerOnLocaleSelected?.invoke(locale)
                }
            }
        }

        fun setLocale(locale: Locale) {
            this.locale = locale

            rowView.setLocale(locale)
        }

        fun setIsCurrent(isCurrent: Boolean) {
            rowView.setIsCurrent(isCurrent)
        }

    }

    companion object {

        /**
         * This is the result code for dismissal that the back button sends to the parent fragment.
         */
        @JvmStatic
        val RESULT_CODE_DISMISS = 1

        @JvmStatic
        fun newInstance(): SelectLocaleFragment {
            return SelectLocaleFragment()
        }
    }
}
