/*
 * Turns a Glide drawable load into an ImageView into a suspending call that returns once the image
 * is ready and throws if loading fails. A listener resumes the coroutine from Glide's callbacks,
 * and cancelling the coroutine clears the request on the view.
 */
package com.velralia.app.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velralia.core.glide.GlideApp
import com.velralia.core.glide.GlideRequest
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun GlideRequest<Drawable>.intoAwait(target: ImageView) = suspendCancellableCoroutine<Unit> { cont ->
    cont.invokeOnCancellation {
        GlideApp.with(target).clear(target)
    }

    this.listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Resuming a continuation that is already cancelled or resumed would throw, so late
            // callbacks are ignored.
            if (cont.isActive) {
                if (e != null) {
                    cont.resumeWithException(e)
                } else {
                    // A failure with no cause still fails the call, with a bare Exception.
                    cont.resumeWithException(Exception())
                }
            }

            // Returning false lets Glide still notify the target, so error placeholders apply.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            if (cont.isActive) {
                cont.resume(Unit)
            }

            return false
        }
    })
        .into(target)
}
