/*
 * Keeps the DecideWheelModule type so Kodein can resolve bindings on it.
 */
package com.velralia.app.fragments.main

import com.velralia.app.decidewheel.DecideWheelModule

import org.kodein.di.TypeReference

class EmojisNavigationFragmentDecideWheelModuleTypeReference : TypeReference<DecideWheelModule>()
