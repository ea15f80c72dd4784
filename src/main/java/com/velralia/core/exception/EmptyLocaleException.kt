/*
 * Message is the Locale's toString form, such as en_US.
 */
package com.velralia.core.exception

import java.util.Locale

class EmptyLocaleException(locale: Locale) : Exception(locale.toString())
