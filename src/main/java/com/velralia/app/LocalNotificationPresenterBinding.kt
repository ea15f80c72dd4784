/*
 * Creates a LocalNotificationPresenter when Kodein invokes this no-arg binding, resolving a
 * Context, ProfileStorage, FaceRepository and UserAgentRepository from the container.
 */
package com.velralia.app

import android.content.Context

import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.UserAgentRepository

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object LocalNotificationPresenterBinding : (NoArgSimpleBindingKodein<*>) -> LocalNotificationPresenter {

    /**
     * Each Instance call resolves its dependency at the moment this binding runs, using the
     * untagged binding, so the container must already hold all four types or the lookup fails.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) =
        LocalNotificationPresenter(
            receiver.dkodein.Instance(TT(object : TypeReference<Context>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<ProfileStorage>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<FaceRepository>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<UserAgentRepository>() {}), null)
        )
}
