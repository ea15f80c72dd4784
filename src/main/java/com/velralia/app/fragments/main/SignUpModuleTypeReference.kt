/*
 * Captures SignUpModule as a supertype argument so Kodein can resolve it despite erasure.
 */
package com.velralia.app.fragments.main

import com.velralia.app.signup.SignUpModule

import org.kodein.di.TypeReference

internal class SignUpModuleTypeReference : TypeReference<SignUpModule>()
