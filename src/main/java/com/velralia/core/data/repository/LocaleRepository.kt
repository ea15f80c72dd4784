package com.velralia.core.data.repository

import com.velralia.core.ApplicationContext
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LocaleRepository(
    private val context: ApplicationContext
) {
    /**
     * Country is dropped; only language codes are compared.
     */
    private val availableLanguages = Locale.getAvailableLocales().map { it.language }.toSet()

    private val supportedLocales = setOf(
        Locale("de"), // German
        Locale("en"), // English
        Locale("es"), // Spanish
        Locale("es", "419"), // Spanish (Latin America & Caribbean)
        Locale("fr"), // French
        Locale("ja"), // Japanese
        Locale("in"), // Indonesian
        Locale("it"), // Italian
        Locale("ko"), // Korean
        Locale("ms"), // Malay
        Locale("pt"), // Portuguese
        Locale("pt", "BR"), // Brazilian Portuguese
        Locale("ru"), // Russian
        Locale("th"), // Thai
        Locale("tr"), // Turkish
        Locale("vi"), // Vietnamese
        Locale("zh", "CN"), // Chinese (China)
        Locale("zh", "TW")  // Chinese (Taiwan)
    )

    /**
     * Matches on language only, so a regional variant like es-419 stays whenever any es locale
     * exists.
     */
    private val supportedAvailableLocales = supportedLocales.filter { it.language in availableLanguages }

    /**
     * Sorting by English display name keeps the order the same whatever the device language;
     * lowercasing stops capitalisation from affecting it.
     */
    val existingLocales: Array<Locale> = supportedAvailableLocales.sortedBy { it.getDisplayName(Locale.US).lowercase(Locale.US) }.toTypedArray()

    /**
     * The app's current locale: the device's until setLocale applies the profile's choice.
     */
    private val localeMutableStateFlow = MutableStateFlow(Locale.getDefault())
    val localeFlow: StateFlow<Locale> = localeMutableStateFlow

    fun setLocale(locale: Locale) {
        localeMutableStateFlow.value = locale
    }
}
