/*
 * Shows a bottom sheet with one radio button per face style and pre-checks the style currently
 * stored in the profile, read through the view model. Dependencies come from Kodein: the analytics
 * object is injected, and the view model is built by a factory that resolves its constructor
 * arguments from the same container. Tapping a style logs the tap with the settings source, passes
 * the chosen FaceStyle to the parent fragment through an onActivityResult call, then dismisses the
 * sheet.
 */
package com.velralia.app.fragments.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velralia.app.R
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.mira
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.Mira
import com.velralia.mira.MiraChangeStyleSource
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class ChangeFaceStyleDialogFragment : BottomSheetDialogFragment(), KodeinAware {

    companion object {

        fun newInstance(): ChangeFaceStyleDialogFragment {
            val res = ChangeFaceStyleDialogFragment()

            return res
        }

        const val RESULT_CODE_FACE_STYLE_SELECTED = 1

        const val EXTRA_FACE_STYLE = "face_style"

        val TAG: String = ChangeFaceStyleDialogFragment::class.java.simpleName
    }

    override val kodein: Kodein by kodein()

    private val mira: Mira by instance()

    /**
     * Built lazily on first use in onViewCreated, and ViewModelProviders keeps the same instance
     * across configuration changes of this fragment.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein) )[ChangeStyleDialogViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_style_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val radioButtonFaceStyles = view.findViewById<RadioGroup>(R.id.radioGroupFaceStyles)

        // Only KENGA and ANIME map to a button; any other stored style leaves the group unchecked.
        when (viewModel.faceStyle) {
            FaceStyle.KENGA -> {
                radioButtonFaceStyles.check(R.id.radioButtonKenga)
            }
            FaceStyle.ANIME -> {
                radioButtonFaceStyles.check(R.id.radioButtonAnime)
            }
            else -> {}
        }

        view.findViewById<RadioButton>(R.id.radioButtonKenga).setOnClickListener {
            mira.logEventChangeStyleTapped(FaceStyle.KENGA.mira, MiraChangeStyleSource.SETTINGS)

            val intent = Intent()
            // FaceStyle is an enum, so it goes in as a Serializable extra and has to be read back
            // as Serializable.
            intent.putExtra(ChangeFaceStyleDialogFragment.EXTRA_FACE_STYLE, FaceStyle.KENGA)

            // Shown from SettingsFragment, whose parent EmojisNavigationFragment takes this result
            parentFragment?.onActivityResult(
                EmojisNavigationFragment.REQUEST_CODE_CHANGE_FACE_STYLE,
                ChangeFaceStyleDialogFragment.RESULT_CODE_FACE_STYLE_SELECTED,
                intent
            )

            // The sheet is dismissed after the result is delivered, so parentFragment is still set
            // when the call is made.
            dismiss()
        }

        // Same steps as the KENGA handler, with ANIME.
        view.findViewById<RadioButton>(R.id.radioButtonAnime).setOnClickListener {
            mira.logEventChangeStyleTapped(FaceStyle.ANIME.mira, MiraChangeStyleSource.SETTINGS)

            val intent = Intent()
            intent.putExtra(ChangeFaceStyleDialogFragment.EXTRA_FACE_STYLE, FaceStyle.ANIME)

            parentFragment?.onActivityResult(
                EmojisNavigationFragment.REQUEST_CODE_CHANGE_FACE_STYLE,
                ChangeFaceStyleDialogFragment.RESULT_CODE_FACE_STYLE_SELECTED,
                intent
            )

            dismiss()
        }

    }

}
