package com.velralia.app.utils

import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import com.velralia.app.keyboard.MirrorIME
import com.velralia.core.utils.inputMethodManager

/**
 * Reads input method state to report whether this app's keyboard is enabled, whether MirrorIME is
 * the default input method, and which subtype locales are enabled for it. It also opens the system
 * keyboard picker. Each call queries the system again and keeps no state.
 */
object KeyboardUtils {
    fun isKeyboardEnabled(context: Context): Boolean {
        try {
            val enabledMethodIds: List<InputMethodInfo> = context.inputMethodManager.enabledInputMethodList
            // Stays -1 unless some enabled input method belongs to this package; any exception
            // from the query also gives false.
            var enabledMethodNumber = -1
            for (i in enabledMethodIds.indices) {
                if (enabledMethodIds[i].packageName == context.packageName) {
                    enabledMethodNumber = i
                    break
                }
            }
            return enabledMethodNumber > -1
        } catch (t: Throwable) {
        }

        return false
    }

    fun showSwitchKeyboardDialog(context: Context) {
        context.inputMethodManager.showInputMethodPicker()
    }

    fun isInputMethodSelected(context: Context): Boolean {
        // The setting holds a flattened component name; a value that cannot be parsed gives null,
        // which never equals the component.
        val defaultInputMethod: ComponentName? = ComponentName.unflattenFromString(
                Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD))

        return ComponentName(context, MirrorIME::class.java) == defaultInputMethod
    }

    fun getKeyboardSubtypeLocales(context: Context): List<String> {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val imi = manager.inputMethodList.find { it.packageName == context.packageName }

        return imi?.let {
            // Passing true also includes implicitly enabled subtypes; with no input method from
            // this package the result is empty.
            manager.getEnabledInputMethodSubtypeList(it, true).map { it.locale }
        } ?: emptyList()
    }
}
