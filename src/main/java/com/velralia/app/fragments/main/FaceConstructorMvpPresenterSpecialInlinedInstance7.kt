/*
 * Keeps the UserAgentRepository type available at runtime for a Kodein DI type lookup.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.UserAgentRepository

import org.kodein.di.TypeReference

class FaceConstructorMvpPresenterSpecialInlinedInstance7 : TypeReference<UserAgentRepository>()
