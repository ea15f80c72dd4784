/*
 * Kodein type token so a Locale binding can be retrieved by type.
 */
package com.velralia.app.keyboard

import java.util.Locale

import org.kodein.di.TypeReference

class LocaleTypeReference : TypeReference<Locale>()
