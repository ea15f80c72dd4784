/*
 * Captures ProgressBarManager as a supertype argument so Kodein can resolve it despite erasure.
 */
package com.velralia.app.fragments.main

import com.velralia.core.progress.ProgressBarManager

import org.kodein.di.TypeReference

internal class ProgressBarManagerTypeReference : TypeReference<ProgressBarManager>()
