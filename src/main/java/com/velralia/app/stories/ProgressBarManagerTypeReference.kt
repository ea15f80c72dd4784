/*
 * Subclass whose supertype carries ProgressBarManager, letting Kodein read the type.
 */
package com.velralia.app.stories

import com.velralia.core.progress.ProgressBarManager

import org.kodein.di.TypeReference

class ProgressBarManagerTypeReference : TypeReference<ProgressBarManager>()
