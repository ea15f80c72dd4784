/*
 * Keeps the Mira type available at runtime for a Kodein type lookup.
 */
package com.velralia.app.fragments.main

import com.velralia.mira.Mira

import org.kodein.di.TypeReference

class FaceConstructorMvpPresenterSpecialInlinedInstance1 : TypeReference<Mira>()
