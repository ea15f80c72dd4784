/*
 * Keeps the FaceConstructorStorage type available at runtime for a Kodein type lookup.
 */
package com.velralia.app.fragments.main

import com.velralia.core.FaceConstructorStorage

import org.kodein.di.TypeReference

class FaceConstructorMvpPresenterSpecialInlinedInstance3 : TypeReference<FaceConstructorStorage>()
