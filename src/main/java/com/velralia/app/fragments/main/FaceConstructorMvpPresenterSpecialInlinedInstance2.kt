/*
 * Keeps the FaceRepository type available at runtime for a Kodein type lookup.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.FaceRepository

import org.kodein.di.TypeReference

class FaceConstructorMvpPresenterSpecialInlinedInstance2 : TypeReference<FaceRepository>()
