/*
 * Keeps the full Mira type so Kodein can match bindings on it.
 */
package com.velralia.app.fragments.main

import com.velralia.mira.Mira

import org.kodein.di.TypeReference

class EmojisFragmentMiraTypeReference : TypeReference<Mira>()
