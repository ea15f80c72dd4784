/*
 * Builds a RateFaceViewModel for one Face supplied by the caller, resolving its other dependencies
 * from the receiver's Kodein container. A Context is wrapped in a fresh ApplicationContext and
 * four services are resolved by type. Instead of a single builder, a
 * Sticker-to-StickerImageUrlBuilder factory is passed, which the view model can call with each
 * Sticker.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.fragments.emojimaker.RateFaceViewModel
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.Mira
import org.kodein.di.DKodein
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

@Suppress("UNCHECKED_CAST")
internal object RateFaceViewModelFactory : (BindingKodein<*>, Face) -> RateFaceViewModel {
    override fun invoke(receiver: BindingKodein<*>, face: Face): RateFaceViewModel {
        // After this cast, receiver is smart-cast to DKodeinAware, so the next four lookups need
        // no cast of their own.
        val context_: Context = with((receiver as DKodeinAware).dkodein) { instance() }
        val applicationContext: ApplicationContext = ApplicationContext(context_)
        val mira: Mira = with(receiver.dkodein) { instance() }
        val faceRepository: FaceRepository = with(receiver.dkodein) { instance() }
        val profileStorage: ProfileStorage = with(receiver.dkodein) { instance() }
        val remoteConfigRepository: RemoteConfigRepository = with(receiver.dkodein) { instance() }
        return RateFaceViewModel(
            face,
            applicationContext,
            mira,
            faceRepository,
            profileStorage,
            remoteConfigRepository,
            with(receiver as DKodein) { factory<Sticker, StickerImageUrlBuilder>() }
        )
    }
}
