/*
 * Creates a FaceConstructorStorage from the container's raw Context, without the
 * ApplicationContext wrapper, and takes NoArgBindingKodein rather than the simple variant the
 * other factories use.
 */
package com.velralia.app

import android.content.Context
import com.velralia.core.FaceConstructorStorage
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object FaceConstructorStorageFactory : (NoArgBindingKodein<Any>) -> FaceConstructorStorage {
    override fun invoke(kodein: NoArgBindingKodein<Any>): FaceConstructorStorage {
        return FaceConstructorStorage(kodein.dkodein.Instance(type = TT(object : TypeReference<Context>() {})))
    }
}
