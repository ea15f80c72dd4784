/*
 * Captures the InputMethodManager type as a Kodein type reference.
 */
package com.velralia.app.fragments.main.search

import android.view.inputmethod.InputMethodManager
import org.kodein.di.TypeReference

class StickerSearchInputMethodManagerTypeReference: TypeReference<InputMethodManager>()
