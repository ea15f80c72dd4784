/*
 * Shows a bottom sheet of radio buttons for picking a face style, with the view model built from
 * the dependency container found through closestKodein. When the view is created, the current
 * style from the view model is checked. A tap on any button passes its style to selectFaceStyle
 * and closes the sheet. The Mau button is shown only when the view model reports that style as
 * enabled.
 */
package com.velralia.app.feature.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velralia.app.R
import com.velralia.core.data.FaceStyle
import com.velralia.core.kodein.KodeinViewModelFactory
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

class ChangeFaceStyleDialogFragment : BottomSheetDialogFragment(), KodeinAware {

    override val kodein by closestKodein()

    /**
     * Created lazily and scoped to this fragment, so the factory first runs when onViewCreated
     * reads faceStyle.
     */
    private val viewModel by viewModels<ChangeStyleDialogViewModel> {
        KodeinViewModelFactory(kodein)
    }

    companion object {
        val TAG: String = "ChangeFaceStyleDialogFragment"

        fun newInstance(): ChangeFaceStyleDialogFragment {
            return ChangeFaceStyleDialogFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_style_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroupFaceStyles)
        // Checking a button from code does not run the click listeners set below, so opening the
        // sheet never calls selectFaceStyle.
        when (viewModel.faceStyle) {
            FaceStyle.KENGA -> radioGroup.check(R.id.radioButtonKenga)
            FaceStyle.ANIME -> radioGroup.check(R.id.radioButtonAnime)
            FaceStyle.MAU -> radioGroup.check(R.id.radioButtonMau)
        }
        view.findViewById<RadioButton>(R.id.radioButtonKenga).setOnClickListener {
            viewModel.selectFaceStyle(FaceStyle.KENGA)
            dismiss()
        }
        view.findViewById<RadioButton>(R.id.radioButtonAnime).setOnClickListener {
            viewModel.selectFaceStyle(FaceStyle.ANIME)
            dismiss()
        }
        view.findViewById<RadioButton>(R.id.radioButtonMau).also {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the group.
            it.visibility = if (viewModel.isMauStyleEnabled()) View.VISIBLE else View.GONE
            it.setOnClickListener {
                viewModel.selectFaceStyle(FaceStyle.MAU)
                dismiss()
            }
        }
    }
}
