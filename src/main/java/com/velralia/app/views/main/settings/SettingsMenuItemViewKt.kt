/*
 * Lets layouts bind a switch_checked attribute that sets a settings row's switch state.
 */
@file:JvmName("SettingsMenuItemViewKt")

package com.velralia.app.views.main.settings

import androidx.databinding.BindingAdapter

@BindingAdapter("switch_checked")
fun SettingsMenuItemView.bindSwitchChecked(isChecked: Boolean) {
    setChecked(isChecked)
}
