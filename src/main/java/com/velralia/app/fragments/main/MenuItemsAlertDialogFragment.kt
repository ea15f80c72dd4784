/*
 * Shows a plain list dialog of strings and reports which one was tapped back to the fragment that
 * hosts it. newInstance stores the items and the caller's request code in the arguments bundle,
 * and onCreateDialog reads them back. The result reaches the parent through onActivityResult, with
 * result code 1 and an Intent that holds the tapped index under EXTRA_ITEM_INDEX.
 */
package com.velralia.app.fragments.main

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.DialogFragment

class MenuItemsAlertDialogFragment : DialogFragment() {

    companion object {

        @JvmStatic
        val TAG: String = MenuItemsAlertDialogFragment::class.java.simpleName

        private const val ARGUMENT_ITEMS = "items"
        private const val ARGUMENT_REQUEST_CODE = "request_code"

        @JvmStatic
        val RESULT_CODE_ITEM_SELECTED = 1

        @JvmStatic
        val EXTRA_ITEM_INDEX = "item_index"

        @JvmStatic
        fun newInstance(requestCode: Int, items: Array<String>): MenuItemsAlertDialogFragment {
            return MenuItemsAlertDialogFragment().apply {
                arguments = Bundle().apply {
                    putStringArray(ARGUMENT_ITEMS, items)
                    putInt(ARGUMENT_REQUEST_CODE, requestCode)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments or a missing item array give an empty list instead of a crash.
        val items = arguments?.getStringArray(ARGUMENT_ITEMS) ?: emptyArray()

        val builder = AlertDialog.Builder(context)
        builder.setItems(items) { _, which ->
            val intent = Intent().apply {
                putExtra(EXTRA_ITEM_INDEX, which)
            }

            // The selected index is delivered to the parent fragment as an activity result
            arguments?.apply {
                val requestCode = getInt(ARGUMENT_REQUEST_CODE)
                // When the dialog has no parent fragment, parentFragment is null and the selection
                // is dropped.
                parentFragment?.onActivityResult(requestCode, RESULT_CODE_ITEM_SELECTED, intent)
            }
        }

        return builder.create()
    }
}
