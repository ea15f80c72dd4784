/*
 * Shows a screen for typing the name of a sticker pack being made, with save, clear and back
 * controls. The text field is filled from a view model shared through the parent nav host, and the
 * save button is enabled only while the typed text is not blank. Saving, by the button or the
 * keyboard's done action, hands the text to that view model, logs it and pops back; a blank-name
 * exception leaves the screen open. The keyboard helpers post to the text field, so onCreateView
 * must set that field before onResume or onPause run.
 */
package com.velralia.feature.stickerpacks

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import com.velralia.feature.stickerpacks.databinding.FragmentStickerPackNameEditorBinding
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.mira.Mira
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class StickerPackNameEditorFragment : MirrorFragment(), KodeinAware {

    override val kodein by kodein()

    private val mira: Mira by instance()

    private val stickerPackConstructor: StickerPackConstructor by instance()

    internal val inputMethodManager: InputMethodManager by instance()

    /**
     * Throws if this fragment is not nested under CreateStickerPackNavHostFragment, whose scope
     * holds the pack being made.
     */
    private val createStickerPackNavHostFragment: Fragment by lazy { findParentFragment(CreateStickerPackNavHostFragment::class.java)!! }
    /**
     * The view model is scoped to the parent nav host's store rather than this fragment's, so any
     * fragment under that host asking for this class gets the same instance, and it outlives this
     * fragment's view.
     */
    private val viewModelStickerPackNameEditor by lazy {
        ViewModelProviders.of(createStickerPackNavHostFragment, KodeinViewModelFactory(kodein))
            .get(StickerPackNameEditorViewModel::class.java)
    }

    private lateinit var editTextStickerPackName: EditText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentStickerPackNameEditorBinding.inflate(inflater, container, false)

        // The initial enabled state comes from the pack constructor's stored name. After that, the
        // watcher below tracks the field's own text on every edit.
        binding.imageButtonSaveStickerPackName.isEnabled = !stickerPackConstructor.stickerPackName.isNullOrBlank()

        binding.editTextStickerPackName.apply {
            setText(viewModelStickerPackNameEditor.getStickerPackName(), TextView.BufferType.EDITABLE)

            // This puts the cursor after the last character so typing appends to the loaded name;
            // for example, a 5-character name places it at index 5.
            setSelection(text.length)

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    binding.imageButtonSaveStickerPackName.isEnabled = !s.isNullOrBlank()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            // Returning true consumes the done action. Any other action returns false so its
            // default handling still runs.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard()
                    saveStickerPackName(text)
                    true
                } else false
            }
        }

        binding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener {
                hideKeyboard()
                NavHostFragment.findNavController(this@StickerPackNameEditorFragment).popBackStack()
            }
        }

        editTextStickerPackName = binding.editTextStickerPackName

        binding.imageButtonSaveStickerPackName.setOnClickListener {
            saveStickerPackName(binding.editTextStickerPackName.text)
        }

        binding.imageClearStickerPackName.setOnClickListener {
            binding.editTextStickerPackName.text.clear()
        }

        return binding.root.rootView
    }

    /**
     * If setStickerPackName throws StickerPackNameIsNullOrBlank, the catch skips both the log and
     * the pop, so the screen stays open with the text unchanged.
     */
    internal fun saveStickerPackName(stickerPackName: Editable?) {
        try {
            viewModelStickerPackNameEditor.setStickerPackName(stickerPackName)
            mira.logEventEditStickerPackNameSaveTapped(stickerPackName.toString())
            NavHostFragment.findNavController(this@StickerPackNameEditorFragment).popBackStack()
        } catch (ignored: StickerPackConstructor.StickerPackNameIsNullOrBlank) {
            // Do nothing.
        }
    }

    override fun onResume() {
        super.onResume()
        showKeyboard()
    }

    override fun onPause() {
        // This hides the keyboard whenever the screen leaves the foreground, including when
        // another screen or app covers it.
        hideKeyboard()
        super.onPause()
    }

    /**
     * This waits 100 ms before taking focus and another 100 ms before asking for the keyboard,
     * about 200 ms after resume in total. SHOW_IMPLICIT is a request the system may decline.
     */
    private fun showKeyboard() {
        editTextStickerPackName.postDelayed({
            editTextStickerPackName.requestFocus()
            editTextStickerPackName.postDelayed({
                inputMethodManager.showSoftInput(editTextStickerPackName, InputMethodManager.SHOW_IMPLICIT)
            }, 100L)
        }, 100L)
    }

    internal fun hideKeyboard() {
        // Posting defers the call to the field's message queue, so the window token is read when
        // the call runs rather than at the moment hideKeyboard is called.
        editTextStickerPackName.post {
            inputMethodManager.hideSoftInputFromWindow(editTextStickerPackName.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }
}
