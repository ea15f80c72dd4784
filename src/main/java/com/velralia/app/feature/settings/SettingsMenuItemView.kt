/*
 * Inflates a settings row with an icon, a label and a switch, and forwards user toggles of the
 * switch to listener. setIsChecked updates the switch without a callback. Enabled and clickable
 * states are mirrored onto the switch.
 */
package com.velralia.app.feature.settings

import android.content.Context
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import com.google.android.material.switchmaterial.SwitchMaterial

@MainThread
class SettingsMenuItemView(context: Context) : FrameLayout(context) {

    interface Listener {

        fun onCheckedChanged(isChecked: Boolean)
    }

    var listener: Listener? = null

    private val view = inflate(context, R.layout.view_settings_menu_item, this)

    private val imageViewIcon = view.findViewById<ImageView>(R.id.view_settings_menu_item_icon)
    private val textViewLabel = view.findViewById<TextView>(R.id.view_settings_menu_item_label)

    private val switchView = view.findViewById<SwitchMaterial>(R.id.view_settings_menu_item_switch)

    /**
     * listener is read on each change, so assigning it later still works; while it is null,
     * toggles are ignored.
     */
    private val onCheckedChangedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        listener?.onCheckedChanged(isChecked)
    }

    init {
        switchView.setOnCheckedChangeListener(onCheckedChangedListener)
    }

    fun setCaption(@StringRes resId: Int) {
        textViewLabel.setText(resId)
    }

    fun setIcon(@DrawableRes resId: Int) {
        imageViewIcon.setImageResource(resId)
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    fun setSwitchVisible(visibility: Int) {
        switchView.visibility = visibility
    }

    /**
     * Detaches the listener around the change so setting the state from code does not report it
     * back as a user toggle, then reattaches the same instance.
     */
    fun setIsChecked(isChecked: Boolean) {
        switchView.setOnCheckedChangeListener(null)
        switchView.isChecked = isChecked
        switchView.setOnCheckedChangeListener(onCheckedChangedListener)
    }

    /**
     * Without this the switch would stay usable on a disabled row.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        switchView.isEnabled = enabled
    }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        switchView.isClickable = clickable
    }
}
