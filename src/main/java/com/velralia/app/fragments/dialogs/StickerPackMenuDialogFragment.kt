/*
 * Shows a bottom sheet of actions for one sticker pack and returns the chosen one to the parent
 * fragment. A newInstance factory stores the pack type and name in the arguments, plus either a
 * local id or a suggestion string. onViewCreated shows the name, and setItems adds one row for
 * each allowed action. A tap dismisses the sheet and sends the parent an Intent whose action is
 * the chosen ACTION_ constant and whose extras are a copy of the arguments.
 */
package com.velralia.app.fragments.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velralia.app.R
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.utils.PackageUtils

/**
 * StickerPackMenuDialogFragment shows bottom sheet menu with available sticker pack
 * actions.
 *
 */
class StickerPackMenuDialogFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * These keys hold the same strings as the private argument keys because the result Intent
         * copies the arguments Bundle unchanged. The parent reads the id from a local pack and the
         * suggestion from a suggested one.
         */
        const val EXTRA_STICKER_PACK_TYPE = "sticker_pack_type"
        const val EXTRA_STICKER_PACK_ID = "sticker_pack_id"
        const val EXTRA_STICKER_PACK_SUGGESTION = "sticker_pack_suggestion"

        const val STICKER_PACK_TYPE_LOCAL = 1
        const val STICKER_PACK_TYPE_SUGGESTION = 2

        private const val ARGUMENT_STICKER_PACK_TYPE = "sticker_pack_type"
        private const val ARGUMENT_STICKER_PACK_ID = "sticker_pack_id"
        private const val ARGUMENT_STICKER_PACK_NAME = "sticker_pack_name"
        private const val ARGUMENT_STICKER_PACK_SUGGESTION = "sticker_pack_suggestion"

        const val ACTION_EDIT = "edit"
        const val ACTION_DELETE = "delete"
        const val ACTION_EXPORT_TO_WHATS_APP = "export_to_whats_app"
        const val ACTION_EXPORT_TO_GBOARD = "export_to_gboard"
        const val ACTION_EXPORT_TO_TELEGRAM = "export_to_telegram"

        /**
         * Passed as both the request code and the result code, so the parent can only tell actions
         * apart by the Intent action.
         */
        const val RESULT_CODE_ACTION = 1

        val TAG = StickerPackMenuDialogFragment::class.java.simpleName

        fun newInstance(stickerPackLocal: StickerPackLocal): StickerPackMenuDialogFragment {
            val fragment = StickerPackMenuDialogFragment()
            val arguments = Bundle()

            arguments.putInt(ARGUMENT_STICKER_PACK_TYPE, STICKER_PACK_TYPE_LOCAL)
            arguments.putLong(ARGUMENT_STICKER_PACK_ID, stickerPackLocal.id)
            arguments.putString(ARGUMENT_STICKER_PACK_NAME, stickerPackLocal.name)

            fragment.arguments = arguments

            return fragment
        }

        /**
         * A suggestion gets type 2 and no id, so the parent's getLong on EXTRA_STICKER_PACK_ID
         * returns the Bundle default of 0.
         */
        fun newInstance(
            stickerPackSuggestion: String,
            stickerPackName: String
        ): StickerPackMenuDialogFragment {
            val fragment = StickerPackMenuDialogFragment()
            val arguments = Bundle()

            arguments.putInt(ARGUMENT_STICKER_PACK_TYPE, STICKER_PACK_TYPE_SUGGESTION)
            arguments.putString(ARGUMENT_STICKER_PACK_SUGGESTION, stickerPackSuggestion)
            arguments.putString(ARGUMENT_STICKER_PACK_NAME, stickerPackName)

            fragment.arguments = arguments

            return fragment
        }
    }

    private lateinit var containerLayout: LinearLayout

    private val stickerPackName by lazy { requireArguments().getString(ARGUMENT_STICKER_PACK_NAME)!! }

    /**
     * If the arguments have no type, getInt returns 0, which matches neither type, so the delete
     * row stays hidden.
     */
    private val stickerPackType by lazy { requireArguments().getInt(ARGUMENT_STICKER_PACK_TYPE) }

    /**
     * Only local packs (type 1) get a delete row.
     */
    private val isDeleteItemVisible by lazy { stickerPackType == STICKER_PACK_TYPE_LOCAL }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_stickerpack_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        containerLayout = view.findViewById(R.id.itemsContainerLayout)

        view.findViewById<TextView>(R.id.stickerpackName).text = stickerPackName

        setItems()
    }

    private fun setItems() {
        // Clearing first stops the rows from doubling if setItems runs again on the same
        // container.
        containerLayout.removeAllViews()

        // The Telegram item is only offered when WhatsApp is installed too
        if (PackageUtils.isWhatsAppInstalled(requireContext())) {
            if (PackageUtils.isTelegramInstalled(requireContext().packageManager)) {
                val addToTelegram = createMenuItem(
                    R.string.add_to_telegram
                )

                addToTelegram.setOnClickListener {
                    returnActionToParentFragment(ACTION_EXPORT_TO_TELEGRAM)
                }

                containerLayout.addView(addToTelegram)
            }
        }

        // The edit row is added for every type, between the Telegram row and the delete row.
        val edit = createMenuItem(
            R.string.edit
        )

        edit.setOnClickListener {
            returnActionToParentFragment(ACTION_EDIT)
        }

        containerLayout.addView(edit)

        if (isDeleteItemVisible) {
            val delete = createMenuItem(
                R.string.delete
            )

            delete.setOnClickListener {
                returnActionToParentFragment(ACTION_DELETE)
            }

            containerLayout.addView(delete)
        }
    }

    private fun createMenuItem(@StringRes stringResId: Int): View {
        // Inflating with a null parent drops the root layout params from the item XML, so
        // full-width, wrap-height params are set below.
        val item = LayoutInflater.from(requireContext()).inflate(R.layout.view_edit_stickerpack_dialog_item, null)

        item.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        item.findViewById<TextView>(R.id.itemTitle).text = requireContext().resources.getString(stringResId)

        return item
    }

    private fun returnActionToParentFragment(action: String) {
        // State loss is allowed, so a tap after the host has saved its state does not throw.
        dismissAllowingStateLoss()

        // For example, tapping delete on local pack 42 sends action "delete" with type 1 and id 42
        // under the extra keys.
        val data = Intent(action)
        data.putExtras(requireArguments())

        // With no parent fragment the call is skipped and the choice is lost.
        parentFragment?.onActivityResult(
            RESULT_CODE_ACTION,
            RESULT_CODE_ACTION,
            data
        )
    }

}
