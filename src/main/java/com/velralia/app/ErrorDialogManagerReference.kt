/*
 * Captures ErrorDialogManager as a Kodein TypeReference so its type survives erasure.
 */
package com.velralia.app

import com.velralia.core.ErrorDialogManager
import org.kodein.di.TypeReference

class ErrorDialogManagerReference : TypeReference<ErrorDialogManager>()
