/*
 * Creates a FriendmojiMvpPresenter from a Context resolved out of the DKodein behind the binding
 * context. Unlike the other bindings here, it accepts a NoArgBindingKodein rather than the simple
 * variant.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.fragments.main.FriendmojiMvpPresenter
import org.kodein.di.DKodein
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

object FriendmojiMvpPresenterBinding : (NoArgBindingKodein<*>) -> FriendmojiMvpPresenter {

    override fun invoke(noKodein: NoArgBindingKodein<*>): FriendmojiMvpPresenter {
        val kodein: DKodein = (noKodein as DKodeinAware).dkodein
        val contextInstance: Context = kodein.Instance(
            type = TT(
                FriendmojiMvpPresenterContextTypeReference()
            )
        )
        return FriendmojiMvpPresenter(
            contextInstance
        )
    }

}
