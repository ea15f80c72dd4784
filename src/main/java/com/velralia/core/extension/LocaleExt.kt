/*
 * Exposes a Locale's language tag, computed by LocaleCompat, as a property.
 */
package com.velralia.core.extension

import com.velralia.core.utils.LocaleCompat
import java.util.Locale

val Locale.languageTag: String
    get() = LocaleCompat.toLanguageTag(this)
