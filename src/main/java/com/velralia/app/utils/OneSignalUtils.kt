/*
 * Sends two device facts to Mira on an IO coroutine: whether WhatsApp is installed, and the stored
 * face count. Each step has its own try, so one failing doesn't stop the other, and errors are
 * dropped.
 */
package com.velralia.app.utils

import android.content.Context
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst

object OneSignalUtils {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later calls.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun sendCompatibilityTags(
        context: Context,
        repositoryFace: FaceRepository,
        mira: Mira
    ): Job {
        return coroutineScope.launch {
            try {
                mira.setWhatsAppInstalled(PackageUtils.isWhatsAppInstalled(context))
            } catch (ignore: Throwable) {
            }

            try {
                // Takes only the first emitted count; an empty or failing stream throws and is
                // ignored.
                val count = repositoryFace.facesCountObservable.awaitFirst()
                mira.setFacesCount(count.toInt())
            } catch (ignore: Throwable) {
            }
        }
    }
}
