/*
 * Captures Mira in a TypeReference subclass so Kodein can resolve it.
 */
package com.velralia.app.keyboard

import com.velralia.mira.Mira

import org.kodein.di.TypeReference

class MiraTypeReference : TypeReference<Mira>()
