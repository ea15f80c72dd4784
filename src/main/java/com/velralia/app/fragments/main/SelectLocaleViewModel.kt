/*
 * Switches the app's locale. One call clears caches, refetches remote data for the chosen locale,
 * saves it to the profile, hands it to the Lokalise SDK and the locale repository, then publishes
 * it and asks the UI to restart. The work runs on a view-model-owned IO scope that onCleared
 * cancels. A failure shows an error dialog and returns before the locale state or restart event is
 * touched.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModel
import com.lokalise.sdk.Lokalise
import com.velralia.app.data.repositories.CacheRepository
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.progress.ProgressBarManager
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class SelectLocaleViewModel(context: ApplicationContext) : ViewModel(), KodeinAware {

    interface Event {
        object RestartActivity : Event
    }

    override val kodein by closestKodein(context)

    private val remoteDataFetcher: RemoteDataFetcher by instance()
    private val repositoryLocale: LocaleRepository by instance()
    private val profileStorage: ProfileStorage by kodein.instance()

    val supportedLocales = repositoryLocale.existingLocales

    private val repositoryCache: CacheRepository by instance()

    private val errorDialogManager: ErrorDialogManager by instance()

    private val progressBarManager: ProgressBarManager by instance()

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later calls, and the IO
     * dispatcher runs the cache cleanup and fetch off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Starts from the JVM default locale, not the one saved in profileStorage.
     */
    private val localeMutableStateFlow = MutableStateFlow(Locale.getDefault())
    val localeStateFlow: StateFlow<Locale> = localeMutableStateFlow

    /**
     * With UNLIMITED capacity, send never suspends, and receiveAsFlow hands each event to only one
     * collector.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
    }

    fun setCurrentLocale(locale: Locale) {
        coroutineScope.launch {
            val progressBarId = progressBarManager.show()
            try {
                try {
                    repositoryCache.cleanupCaches()

                    remoteDataFetcher.fetchWithLocaleCoroutine(
                            locale = locale,
                            fetchMainConfig = true,
                            faceStyle = profileStorage.faceStyle
                    )

                    // The locale is saved only after the fetch succeeds, so a failed fetch leaves
                    // the saved locale as it was.
                    profileStorage.locale = locale

                    // Lokalise.setLocale is called on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        Lokalise.setLocale(locale.language, locale.country)
                    }

                    repositoryLocale.setLocale(locale)
                } catch (e: CancellationException) {
                    return@launch
                } catch (e: Throwable) {
                    errorDialogManager.showErrorDialog(e)
                    return@launch
                }
            } finally {
                // The progress bar is hidden on success, failure or cancellation, and before the
                // restart event is sent.
                progressBarManager.hide(progressBarId)
            }

            // Publish the new locale and ask the UI to restart
            try {
                localeMutableStateFlow.value = locale
                eventsChannel.send(Event.RestartActivity)
            } catch (e: CancellationException) {
                return@launch
            } catch (e: Throwable) {
                errorDialogManager.showErrorDialog(e)
            }
        }
    }

}
