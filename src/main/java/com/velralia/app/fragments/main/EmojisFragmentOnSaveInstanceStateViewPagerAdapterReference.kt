/*
 * Binds a property reference to one EmojisFragment's viewPagerAdapter and reads or writes it
 * there. The name, owning class and getter descriptor tell Kotlin reflection which property it
 * stands for.
 */
package com.velralia.app.fragments.main

import com.velralia.app.adapters.EmojisViewPagerApplicationAdapter

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class EmojisFragmentOnSaveInstanceStateViewPagerAdapterReference(fragment: EmojisFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? {
        return (receiver as EmojisFragment).viewPagerAdapter
    }

    /**
     * Throws on null or on any value that is not an EmojisViewPagerApplicationAdapter.
     */
    override fun set(value: Any?) {
        (receiver as EmojisFragment).viewPagerAdapter = value as EmojisViewPagerApplicationAdapter
    }

    override val name: String
        get() = "viewPagerAdapter"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(EmojisFragment::class.java)
    }

    override fun getSignature(): String {
        return "getViewPagerAdapter()Lcom/velralia/app/adapters/EmojisViewPagerApplicationAdapter;"
    }
}
