/*
 * Adds a Fragment extension that returns the arguments bundle or throws IllegalStateException when
 * there is none.
 */
@file:JvmName("MirrorFragmentKt")

package com.velralia.core.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment

fun Fragment.requireArguments(): Bundle {
    return arguments ?: throw IllegalStateException("Fragment $this has not arguments.")
}
