/*
 * Captures ErrorDialogManager as a supertype argument so Kodein can resolve it despite erasure.
 */
package com.velralia.app.fragments.main

import com.velralia.core.ErrorDialogManager

import org.kodein.di.TypeReference

internal class ErrorDialogManagerTypeReference : TypeReference<ErrorDialogManager>()
