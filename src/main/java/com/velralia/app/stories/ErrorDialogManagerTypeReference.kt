/*
 * Subclass whose supertype carries ErrorDialogManager, letting Kodein read the type.
 */
package com.velralia.app.stories

import com.velralia.core.ErrorDialogManager

import org.kodein.di.TypeReference

class ErrorDialogManagerTypeReference : TypeReference<ErrorDialogManager>()
