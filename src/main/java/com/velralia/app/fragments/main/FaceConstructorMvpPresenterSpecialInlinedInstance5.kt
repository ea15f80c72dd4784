/*
 * Keeps the RemoteConfigRepository type available at runtime for a Kodein DI type lookup.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.di.TypeReference

class FaceConstructorMvpPresenterSpecialInlinedInstance5 : TypeReference<RemoteConfigRepository>()
