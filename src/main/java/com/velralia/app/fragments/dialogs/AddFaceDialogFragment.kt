/*
 * Shows a confirmation dialog with a face icon and yes/no buttons, and reports the choice by
 * calling the parent fragment's onActivityResult with the face id. newInstance stores the id and
 * icon URL as arguments. The lazy properties read them when onCreateDialog first needs them. Each
 * button handler dismisses the dialog and then calls sendFaceId with an add or a cancel result
 * code.
 */
package com.velralia.app.fragments.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import com.velralia.app.R
import com.velralia.app.widgets.FaceView
import com.velralia.core.fragments.MirrorDialogFragment

@SuppressLint("InflateParams")
class AddFaceDialogFragment : MirrorDialogFragment() {

    companion object {

        fun newInstance(faceId: String, faceIconUrl: String): AddFaceDialogFragment {
            val res = AddFaceDialogFragment()

            val args = Bundle()

            args.putString(ARGUMENT_FACE_ID, faceId)
            args.putString(ARGUMENT_FACE_ICON_URL, faceIconUrl)

            res.arguments = args

            return res
        }

        const val EXTRA_FACE_ID = "face_id"

        const val RESULT_CODE_ADD_FACE = 1
        const val RESULT_CODE_CANCEL = 2

        private const val ARGUMENT_FACE_ID = "face_id"
        private const val ARGUMENT_FACE_ICON_URL = "face_icon_url"

        val TAG: String = AddFaceDialogFragment::class.java.simpleName

    }

    /**
     * Throws if the fragment was built without newInstance, because the argument is missing and
     * the !! fails.
     */
    private val faceId: String by lazy {
        requireArguments().getString(ARGUMENT_FACE_ID)!!
    }

    private val faceIconUrl: String by lazy {
        requireArguments().getString(ARGUMENT_FACE_ICON_URL)!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.view_add_face_dialog, null)

        // The layout's face view (as its ViewAddFaceDialogBinding has it) loads the icon itself
        val newFaceImage: FaceView = view.findViewById(R.id.newFaceImage)

        newFaceImage.setFaceIconUrl(faceIconUrl)

        val builder = AlertDialog.Builder(requireContext())

        builder.setView(view)

        builder
            .setPositiveButton(
                R.string.add_face_dialog_fragment_yes
            ) { _, _ ->
                dismiss()
                sendFaceId(faceId, RESULT_CODE_ADD_FACE)
            }
            .setNegativeButton(
                R.string.add_face_dialog_fragment_no
            ) { _, _ ->
                dismiss()
                sendFaceId(faceId, RESULT_CODE_CANCEL)
            }

        val dialog = builder.create()

        // Passing null as the theme resolves the color without theme attributes.
        val textColor = ResourcesCompat.getColor(resources, R.color.view_face_dialog_button_text_color, null)

        // Colors are set in the show listener because AlertDialog creates its buttons only when
        // shown; before that, getButton returns null.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(textColor)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(textColor)
        }

        return dialog
    }

    /**
     * Uses the inherited parentRequestCode, and delivers nothing when there is no parent fragment.
     * Example: tapping yes sends RESULT_CODE_ADD_FACE (1) with the id under the face_id extra.
     */
    fun sendFaceId(faceId: String, resultCode: Int) {
        val intent = Intent()
        intent.putExtra(EXTRA_FACE_ID, faceId)

        parentFragment?.onActivityResult(
            parentRequestCode,
            resultCode,
            intent
        )
    }

}
