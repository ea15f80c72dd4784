/*
 * Builds a ShareStoriesViewModel from seven dependencies resolved out of the Kodein binding
 * context and passes them to its constructor in a fixed order. They range from Context and the
 * sticker download and share services to the snackbar and permission-request managers.
 */
package com.velralia.app

import com.velralia.core.PermissionRequestsManager
import android.content.Context
import com.velralia.app.fragments.instagram.ShareStoriesViewModel
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.repository.StringRepository
import com.velralia.mira.Mira
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein
import com.velralia.core.StickerShareService

object ShareStoriesViewModelBinding : (NoArgBindingKodein<*>) -> ShareStoriesViewModel {
    override fun invoke(kodein: NoArgBindingKodein<*>): ShareStoriesViewModel {
        // SnackbarManager carries no import, so it resolves from this file's own package, while
        // the other six types are imported. Only the first lookup casts kodein, and that smart
        // cast covers the remaining six.
        return ShareStoriesViewModel(
            (kodein as DKodeinAware).dkodein.Instance(TT(object : TypeReference<Context>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<StickerDownloadService>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<StringRepository>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<StickerShareService>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<Mira>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<SnackbarManager>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<PermissionRequestsManager>() {}), null)
        )
    }
}
