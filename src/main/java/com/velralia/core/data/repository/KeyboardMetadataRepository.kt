package com.velralia.core.data.repository

/**
 * What the system knows about the app's keyboard (input method).
 */
interface KeyboardMetadataRepository {
    /**
     * True when the user has turned the keyboard on in the system settings.
     */
    fun isKeyboardEnabled(): Boolean

    /**
     * True when the keyboard is the current input method.
     */
    fun isInputMethodSelected(): Boolean

    fun getKeyboardSubtypeLocales(): List<String>

    fun showSwitchKeyboardDialog()
}
