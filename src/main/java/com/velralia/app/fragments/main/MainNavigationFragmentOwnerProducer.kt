/*
 * A zero-argument function object that returns the Fragment passed at construction on every call.
 */
package com.velralia.app.fragments.main

import androidx.fragment.app.Fragment

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class MainNavigationFragmentOwnerProducer(val thisViewModels: Fragment) : Lambda<Fragment>(0), Function0<Fragment> {
    override fun invoke() = thisViewModels
}
