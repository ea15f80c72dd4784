/*
 * A Kodein TypeReference for Mira, keeping its type information at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.mira.Mira

import org.kodein.di.TypeReference

class MainNavigationFragmentMiraTypeReference : TypeReference<Mira>()
