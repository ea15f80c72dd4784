/*
 * Bound function reference that forwards each (String?) call to the Mira instance's setFaceId.
 */
package com.velralia.app.keyboard

import com.velralia.mira.Mira
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection

/**
 * Arity 1; mira becomes the bound receiver that invoke casts back.
 */
internal class SetFaceIdReference(mira: Mira) : FunctionReference(1, mira), (String?) -> Unit {

    override fun getName() = "setFaceId"

    override fun getOwner() = Reflection.getOrCreateKotlinClass(Mira::class.java)

    override fun getSignature() = "setFaceId(Ljava/lang/String;)V"

    override fun invoke(p1: String?) {
        (receiver as Mira).setFaceId(p1)
    }
}
