/*
 * Answers KeyboardMetadataRepository queries from InputMethodManager and the secure settings. It
 * finds this keyboard by the app's package name, or by a fixed component class for the
 * default-method check. Lookups wrapped in try return false or an empty list instead of throwing.
 */
package com.velralia.feature.keyboard

import android.content.ComponentName
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.KeyboardMetadataRepository

class KeyboardMetadataRepositoryImpl(
    private val context: ApplicationContext,
    private val inputMethodManager: InputMethodManager
) : KeyboardMetadataRepository {

    override fun isKeyboardEnabled(): Boolean {
        return try {
            // True when any enabled input method belongs to this app's package.
            inputMethodManager.enabledInputMethodList
                .indexOfFirst { it.packageName == context.packageName } > -1
        } catch (e: Throwable) {
            false
        }
    }

    override fun isInputMethodSelected(): Boolean {
        // Compared against the system default input method setting. A missing setting unflattens
        // to null, which gives false.
        // The keyboard the manifest declares is app.keyboard.MirrorIME (feature MirrorIME stays out)
        return ComponentName(context, "com.velralia.app.keyboard.MirrorIME") ==
                ComponentName.unflattenFromString(
                    Settings.Secure.getString(
                        context.contentResolver,
                        Settings.Secure.DEFAULT_INPUT_METHOD
                    )
                )
    }

    override fun getKeyboardSubtypeLocales(): List<String> {
        return try {
            // Locales of this app's enabled subtypes, implicit ones included; no matching input
            // method or any exception gives an empty list.
            inputMethodManager
                .inputMethodList
                .firstOrNull { it.packageName == context.packageName }
                ?.let { inputMethodManager.getEnabledInputMethodSubtypeList(it, true) }
                ?.map { it.locale }
                ?: listOf()
        } catch (e: Throwable) {
            listOf()
        }
    }

    override fun showSwitchKeyboardDialog() {
        // Only opens the system input method picker; the user's choice is not reported back here.
        inputMethodManager.showInputMethodPicker()
    }
}
