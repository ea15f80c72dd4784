/*
 * Gives a shorter name to Kodein's type token for ErrorDialogManager.
 */
package com.velralia.app

import com.velralia.core.ErrorDialogManager
import org.kodein.di.TypeReference

typealias ErrorDialogManagerRef = TypeReference<ErrorDialogManager>
