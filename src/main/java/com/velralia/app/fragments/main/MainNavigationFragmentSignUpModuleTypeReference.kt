/*
 * A Kodein TypeReference for SignUpModule, keeping its type information at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.app.signup.SignUpModule

import org.kodein.di.TypeReference

class MainNavigationFragmentSignUpModuleTypeReference : TypeReference<SignUpModule>()
