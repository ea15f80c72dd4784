/*
 * Wraps one fixed Fragment as a function that returns that same instance on every call.
 */
package com.velralia.feature.facepicker

import androidx.fragment.app.Fragment

class ThisFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
