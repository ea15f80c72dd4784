/*
 * Shows a sticker together with a list of feedback options and a comment box, and reports the
 * user's choice back to the parent fragment. The sticker arrives in the arguments bundle under
 * "sticker", and the Kodein-built view model is bound into the layout. Checkbox changes travel
 * from each item view through the adapter's Listener into the view model, and text edits go to
 * textChanged. The view model publishes the option list through LiveData, which feeds the adapter.
 * The send button logs feedback through the view model and then calls the parent's
 * onActivityResult with RESULT_CODE_SEND_FEEDBACK, while the back button calls it with
 * RESULT_CODE_DISMISS.
 */
package com.velralia.app.fragments.main

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.databinding.FragmentStickerShareFeedbackBinding
import com.velralia.app.views.main.StickerShareFeedbackItemView
import com.velralia.core.data.FeedbackItem
import com.velralia.core.data.Sticker
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein

class StickerShareFeedbackFragment : MirrorFragment(), KodeinAware {

    companion object {

        const val RESULT_CODE_DISMISS = 1

        const val RESULT_CODE_SEND_FEEDBACK = 2

        /**
         * Use this factory instead of the constructor, because the sticker getter below reads the
         * "sticker" argument and fails without it.
         */
        fun newInstance(sticker: Sticker): StickerShareFeedbackFragment {
            val stickerShareFeedbackFragment = StickerShareFeedbackFragment()
            val bundle = Bundle()
            bundle.putParcelable("sticker", sticker)
            stickerShareFeedbackFragment.arguments = bundle
            return stickerShareFeedbackFragment
        }

    }

    override val kodein by kodein()

    private val sticker: Sticker by lazy {
        // The !! throws if the fragment was created without a sticker argument.
        requireArguments().getParcelable<Sticker>("sticker")!!
    }

    /**
     * Scoped to this fragment, so the same instance, with its checked-item state, survives until
     * the fragment itself is finished.
     */
    private val viewModel: StickerShareFeedbackViewModel by lazy {
        val factory = KodeinViewModelFactory(kodein)
        ViewModelProviders.of(this, factory).get(StickerShareFeedbackViewModel::class.java)
    }

    private lateinit var dataBinding: FragmentStickerShareFeedbackBinding
    private lateinit var adapter: FeedbackOptionRecyclerViewAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_sticker_share_feedback, container, false)
        // Lets the layout's bindings observe the view model's LiveData for as long as the view
        // exists.
        dataBinding.lifecycleOwner = viewLifecycleOwner
        dataBinding.viewModel = viewModel

        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dataBinding.backButton.setOnClickListener {
            // Does nothing when there is no parent fragment.
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
        }

        dataBinding.feedbackSticker.setSticker(sticker)

        val commentEditText = dataBinding.editTextFeedbackComment
        commentEditText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                //do nothing
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.textChanged(s?.toString())
            }
        })

        adapter = FeedbackOptionRecyclerViewAdapter(requireContext())

        dataBinding.buttonSendFeedback.setOnClickListener {
            // The emotion is taken from the sticker's emoji, not from anything the user entered.
            val emotion = sticker.emoji.emotion
            val comment = commentEditText.text.toString()
            // sendFeedback runs before the parent is told, so the event is logged even if the
            // parent removes this fragment in response.
            viewModel.sendFeedback(emotion, comment)
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SEND_FEEDBACK, null)
        }

        // Each emission replaces the adapter's whole list.
        viewModel.feedbackItemsLive.observe(
            viewLifecycleOwner,
            Observer { feedbackItems -> adapter.setItems(feedbackItems) })

        val optionsRecyclerView = dataBinding.recyclerViewFeedbackOptions
        optionsRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        optionsRecyclerView.adapter = adapter
        // Must be assigned before the RecyclerView creates its first holder, because
        // onCreateViewHolder reads this lateinit property. Holders are created in a layout pass
        // that comes after this method returns.
        adapter.listener = object : FeedbackOptionRecyclerViewAdapter.Listener {
            override fun onItemCheckedChange(itemId: String, isChecked: Boolean) {
                viewModel.onFeedbackItemCheckedChange(itemId, isChecked)
            }

        }


    }

    /**
     * Owns only the current item list. Check state is kept in the view model, and each holder
     * passes the shared listener to its item view.
     */
    private class FeedbackOptionRecyclerViewAdapter(private val context: Context) :
        RecyclerView.Adapter<FeedbackOptionRecyclerViewAdapter.FeedbackOptionRecyclerViewHolder>() {

        private var items: List<FeedbackItem> = emptyList()

        lateinit var listener: Listener

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): FeedbackOptionRecyclerViewHolder {
            val stickerShareFeedbackItemView = StickerShareFeedbackItemView(parent.context)
            stickerShareFeedbackItemView.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

            // Each holder keeps the listener it was built with, so replacing listener later does
            // not reach holders that already exist.
            return FeedbackOptionRecyclerViewHolder(stickerShareFeedbackItemView, listener)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: FeedbackOptionRecyclerViewHolder, position: Int) {
            val item = items[position]
            holder.bind(item)
        }

        fun setItems(items: List<FeedbackItem>) {
            this.items = items
            // Rebinds every row, because the list is swapped wholesale with no diff.
            notifyDataSetChanged()
        }

        class FeedbackOptionRecyclerViewHolder(
            private val stickerShareFeedbackItemView: StickerShareFeedbackItemView,
            private val listener: Listener
        ) : RecyclerView.ViewHolder(stickerShareFeedbackItemView) {

            init {
                // Wired once per holder, not on each bind, because the listener is the same for
                // every row.
                stickerShareFeedbackItemView.listener = listener
            }

            fun bind(feedbackItem: FeedbackItem) {
                stickerShareFeedbackItemView.setFeedbackItem(feedbackItem)
            }

        }

        /**
         * Only narrows the item view's Listener type, so the fragment's object can be handed
         * straight to each item view.
         */
        interface Listener : StickerShareFeedbackItemView.Listener

    }

}
