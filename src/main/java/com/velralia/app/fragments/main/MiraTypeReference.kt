/*
 * Captures Mira as a supertype argument so Kodein can resolve it despite erasure.
 */
package com.velralia.app.fragments.main

import com.velralia.mira.Mira

import org.kodein.di.TypeReference

internal class MiraTypeReference : TypeReference<Mira>()
