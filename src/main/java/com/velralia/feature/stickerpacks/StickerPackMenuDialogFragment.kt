/*
 * Shows a bottom-sheet menu of actions for one sticker pack and reports the chosen action to the
 * parent fragment. One of three newInstance overloads stores the pack type, name and either an id
 * or a suggestion in the arguments. onViewCreated shows the name and builds the menu rows, with
 * the pack type and installed apps deciding which rows appear. A tap dismisses the sheet and calls
 * the parent's onActivityResult with an Intent whose action names the choice and whose extras are
 * a copy of the arguments.
 */
package com.velralia.feature.stickerpacks

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.utils.PackageUtils

class StickerPackMenuDialogFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onViewCreated; setItems must not run before that or the lateinit access throws.
     */
    private lateinit var containerLayout: LinearLayout

    private val stickerPackName by lazy {
        requireNotNull(requireArguments().getString(ARGUMENT_STICKER_PACK_NAME))
    }

    private val stickerPackType by lazy {
        // Missing type gives 0, which matches none of the type constants, so only Edit and Add to
        // photos would show.
        requireArguments().getInt(ARGUMENT_STICKER_PACK_TYPE)
    }

    // Delete item shows up only for local and external sticker packs
    private val isDeleteItemVisible by lazy {
        // For a suggestion pack (type 2) this is false, so its menu has no Delete row.
        stickerPackType == STICKER_PACK_TYPE_LOCAL ||
        stickerPackType == STICKER_PACK_TYPE_EXTERNAL
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_edit_stickerpack_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        containerLayout = view.findViewById(R.id.itemsContainerLayout)
        view.findViewById<TextView>(R.id.stickerpackName).text = stickerPackName

        setItems()
    }

    private fun setItems() {
        // Clearing first keeps rows from doubling if the items are set again on an existing
        // container.
        containerLayout.removeAllViews()

        if (PackageUtils.isWhatsAppInstalled(requireContext())) {
            val packageManager = requireContext().packageManager

            val isTelegramInstalled = PackageUtils.isTelegramInstalled(packageManager)
            // The Telegram row needs both checks above to pass and the type to be local or
            // suggestion; an external pack never gets it.
            if (isTelegramInstalled && (stickerPackType == STICKER_PACK_TYPE_LOCAL || stickerPackType == STICKER_PACK_TYPE_SUGGESTION)) {
                val itemView = createMenuItem(R.string.add_to_telegram)
                itemView.setOnClickListener {
                    localActionReceived(ACTION_EXPORT_TO_TELEGRAM)
                }

                containerLayout.addView(itemView)
            }
        }

        val editView = createMenuItem(R.string.edit)
        editView.setOnClickListener {
            localActionReceived(ACTION_EDIT)
        }

        containerLayout.addView(editView)

        if (isDeleteItemVisible) {
            val deleteView = createMenuItem(R.string.delete)
            deleteView.setOnClickListener {
                localActionReceived(ACTION_DELETE)
            }

            containerLayout.addView(deleteView)
        }

        val photosView = createMenuItem(R.string.add_to_photos)
        photosView.setOnClickListener {
            localActionReceived(ACTION_EXPORT_TO_PHOTOS)
        }

        containerLayout.addView(photosView)
    }

    private fun createMenuItem(@StringRes stringResId: Int): View {
        // Inflating with a null root drops the item's XML layout params, so they are set by hand
        // below to fill the width and wrap the height.
        val itemView = LayoutInflater.from(requireContext()).inflate(R.layout.view_edit_stickerpack_dialog_item, null)
        itemView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        itemView.findViewById<TextView>(R.id.itemTitle).text = requireContext().resources.getString(stringResId)

        return itemView
    }

    private fun localActionReceived(action: String) {
        // The arguments are still read after dismissing, since dismissal does not clear them.
        dismissAllowingStateLoss()

        val intent = Intent(action)
        // The argument keys have the same string values as the EXTRA_ constants, so the receiver
        // can read the copied extras with those constants; for example, the type stored under
        // "sticker_pack_type" is read back as EXTRA_STICKER_PACK_TYPE.
        intent.putExtras(requireArguments())

        // The request code is RESULT_CODE_ACTION and the result code is 1; if there is no parent
        // fragment, the choice is not delivered anywhere.
        parentFragment?.onActivityResult(RESULT_CODE_ACTION, 1, intent)
    }

    companion object {
        val TAG = "StickerPackMenuDialogFragment"
        const val RESULT_CODE_ACTION = 1
        const val ACTION_EDIT = "edit"
        const val ACTION_DELETE = "delete"
        const val ACTION_EXPORT_TO_PHOTOS = "export_to_photos"
        const val ACTION_EXPORT_TO_WHATS_APP = "export_to_whats_app"
        const val ACTION_EXPORT_TO_TELEGRAM = "export_to_telegram"

        private const val ARGUMENT_STICKER_PACK_TYPE = "sticker_pack_type"
        private const val ARGUMENT_STICKER_PACK_NAME = "sticker_pack_name"
        private const val ARGUMENT_STICKER_PACK_ID = "sticker_pack_id"
        private const val ARGUMENT_STICKER_PACK_SUGGESTION = "sticker_pack_suggestion"

        const val EXTRA_STICKER_PACK_TYPE = "sticker_pack_type"
        const val EXTRA_STICKER_PACK_ID = "sticker_pack_id"
        const val EXTRA_STICKER_PACK_SUGGESTION = "sticker_pack_suggestion"

        /**
         * Stored as the type argument by the matching newInstance overload and compared in
         * isDeleteItemVisible and setItems.
         */
        const val STICKER_PACK_TYPE_LOCAL = 1
        const val STICKER_PACK_TYPE_SUGGESTION = 2
        const val STICKER_PACK_TYPE_EXTERNAL = 3

        fun newInstance(
            stickerPackLocal: StickerPackLocal
        ) = StickerPackMenuDialogFragment()
            .apply {
                arguments = Bundle().apply {
                    putInt(
                        ARGUMENT_STICKER_PACK_TYPE,
                        STICKER_PACK_TYPE_LOCAL
                    )

                    // A local pack stores its id as a Long, while an external pack stores a String
                    // under the same key, so the reader must pick the getter that matches the
                    // type.
                    putLong(
                        ARGUMENT_STICKER_PACK_ID,
                        stickerPackLocal.id
                    )

                    putString(
                        ARGUMENT_STICKER_PACK_NAME,
                        stickerPackLocal.name
                    )
                }
            }

        fun newInstance(
            stickerPackSuggestion: String,
            stickerPackName: String
        ) = StickerPackMenuDialogFragment()
            .apply {
                arguments = Bundle().apply {
                    putInt(
                        ARGUMENT_STICKER_PACK_TYPE,
                        STICKER_PACK_TYPE_SUGGESTION
                    )

                    // A suggestion pack has no id; it carries the suggestion string instead.
                    putString(
                        ARGUMENT_STICKER_PACK_SUGGESTION,
                        stickerPackSuggestion
                    )

                    putString(
                        ARGUMENT_STICKER_PACK_NAME,
                        stickerPackName
                    )
                }
            }

        fun newInstance(
            stickerPackExternal: StickerPackExternal
        ) = StickerPackMenuDialogFragment()
            .apply {
                arguments = Bundle().apply {
                    putInt(
                        ARGUMENT_STICKER_PACK_TYPE,
                        STICKER_PACK_TYPE_EXTERNAL
                    )

                    putString(
                        ARGUMENT_STICKER_PACK_ID,
                        stickerPackExternal.id
                    )

                    putString(
                        ARGUMENT_STICKER_PACK_NAME,
                        stickerPackExternal.name
                    )
                }
            }
    }
}
