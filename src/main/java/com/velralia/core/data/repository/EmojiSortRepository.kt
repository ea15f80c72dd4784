/*
 * Keeps remote emoji-sort fetches running for up to two locales, one set from the application and
 * one from the keyboard, each in its own job on an IO scope. Each job runs observeEmojisSort,
 * which collects face flows and calls the fetcher on every emission. All state changes happen
 * under the instance lock, and stopObserving keeps the stored locales so startObserving can
 * relaunch both jobs.
 */
package com.velralia.core.data.repository

import com.velralia.core.network.RemoteDataFetcher
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import timber.log.Timber

class EmojiSortRepository(
    private val remoteDataFetcher: RemoteDataFetcher,
    private val repositoryFace: FaceRepository,
) {
    /**
     * SupervisorJob keeps one failed job from cancelling the scope or the other job.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var jobApplication: Job? = null
    private var jobKeyboard: Job? = null
    private var localeApplication: Locale? = null
    private var localeKeyboard: Locale? = null
    private var isStopped: Boolean = false

    // Fetches the emoji sort for the user's own face and, when present, for the friend's face pair.
    private suspend fun observeEmojisSort(locale: Locale) {
        // Both collectors run side by side, and a failure in one child does not cancel the other;
        // fetch errors are caught and logged so one failed fetch does not end collection.
        supervisorScope {
            launch {
                repositoryFace.getFaceMyselfFlow().collect { faceMyself ->
                    try {
                        remoteDataFetcher.fetchEmojiSort(locale, faceMyself, null)
                    } catch (throwable: Throwable) {
                        Timber.e(throwable)
                    }
                }
            }
            launch {
                repositoryFace.activeFacesFlow.collect { localFaces ->
                    val faceMyself = localFaces.faceMyself
                    val faceFriend = localFaces.faceFriend

                    // The pair fetch needs a friend; the own-face fetch is handled by the first
                    // collector.
                    if (faceFriend != null) {
                        try {
                            remoteDataFetcher.fetchEmojiSort(locale, faceMyself, faceFriend)
                        } catch (throwable: Throwable) {
                            Timber.e(throwable)
                        }
                    }
                }
            }
        }
    }

    fun startObservingFromApplication(locale: Locale) {
        synchronized(this) {
            // An unchanged locale returns without restarting, while a new one is stored even when
            // stopped, so startObserving later uses it.
            if (localeApplication == locale) {
                return
            }
            localeApplication = locale

            if (isStopped) return
            // Cancelling first leaves at most one live collector per source.
            jobApplication?.cancel()
            jobApplication = coroutineScope.launch {
                observeEmojisSort(locale)
            }
        }
    }

    fun startObservingFromKeyboard(locale: Locale) {
        synchronized(this) {
            if (localeKeyboard == locale) {
                return
            }
            localeKeyboard = locale

            if (isStopped) return
            jobKeyboard?.cancel()
            jobKeyboard = coroutineScope.launch {
                observeEmojisSort(locale)
            }
        }
    }

    fun stopObserving() {
        synchronized(this) {
            // Blocks the start calls from launching until startObserving clears it.
            isStopped = true
            jobKeyboard?.cancel()
            jobApplication?.cancel()
        }
    }

    fun startObserving() {
        synchronized(this) {
            isStopped = false

            // Relaunches for each locale that has been set, cancelling any running job first so
            // repeated calls do not stack collectors.
            localeApplication?.let { localeApplication ->
                jobApplication?.cancel()
                jobApplication = coroutineScope.launch {
                    observeEmojisSort(localeApplication)
                }
            }

            localeKeyboard?.let { localeKeyboard ->
                jobKeyboard?.cancel()
                jobKeyboard = coroutineScope.launch {
                    observeEmojisSort(localeKeyboard)
                }
            }
        }
    }

}
