/*
 * A settings row with an icon, a label and an optional switch. It is configured from XML styled
 * attributes and reports switch changes through a listener.
 */
package com.velralia.app.views.main.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.velralia.app.R

class SettingsMenuItemView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onCheckedChanged(isChecked: Boolean)
    }

    private val view = FrameLayout.inflate(context, R.layout.view_settings_menu_item, this)

    private val imageViewIcon: ImageView = view.findViewById(R.id.view_settings_menu_item_icon)
    private val textViewLabel: TextView = view.findViewById(R.id.view_settings_menu_item_label)
    private val switchView: Switch = view.findViewById(R.id.view_settings_menu_item_switch)

    var listener: Listener? = null

    // The switch callback is registered before the XML checked state is applied. The listener is
    // still null during init, so that initial state is not reported.
    init {
        switchView.setOnCheckedChangeListener { _, isChecked ->
            listener?.onCheckedChanged(isChecked)
        }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsMenuItemView, defStyleAttr, 0)

        // Attributes are read by index: 0 is the icon, 1 the label, 2 the initial checked state
        // and 3 whether the switch is shown. The switch is hidden by default.
        textViewLabel.text = typedArray.getString(1)
        imageViewIcon.setImageDrawable(typedArray.getDrawable(0))
        switchView.visibility = if (typedArray.getBoolean(3, false)) View.VISIBLE else View.GONE
        switchView.isChecked = typedArray.getBoolean(2, false)

        typedArray.recycle()
    }

    // Goes through the switch's change callback, so a listener that has been set is notified when
    // the value actually changes.
    fun setChecked(isChecked: Boolean) {
        switchView.isChecked = isChecked
    }

}
