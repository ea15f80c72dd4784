/*
 * Wraps a fixed Fragment as a function that returns that same instance on every call.
 */
package com.velralia.app.feature.characterconstructor.presentation.fragments

import androidx.fragment.app.Fragment

private class FragmentProducer(private val viewModelsFragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = viewModelsFragment
}
