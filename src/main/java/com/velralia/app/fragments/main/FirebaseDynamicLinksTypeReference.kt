/*
 * Captures FirebaseDynamicLinks as a supertype argument so Kodein can resolve it despite erasure.
 */
package com.velralia.app.fragments.main

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

import org.kodein.di.TypeReference

internal class FirebaseDynamicLinksTypeReference : TypeReference<FirebaseDynamicLinks>()
