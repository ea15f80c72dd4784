/*
 * Keeps the ProfileStorage type available at runtime for a Kodein type lookup.
 */
package com.velralia.app.fragments.main

import com.velralia.core.ProfileStorage

import org.kodein.di.TypeReference

class FaceConstructorMvpPresenterSpecialInlinedInstance4 : TypeReference<ProfileStorage>()
