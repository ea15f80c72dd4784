/*
 * Moxy presenter that lists the available locales and switches the app to a chosen one. On first
 * attach the view gets the system default locale and the repository's locale list. A selection
 * shows loading, then runs cache cleanup, a locale fetch and emoji-sort observation on IO in that
 * order. It then applies the locale on the main thread and asks the view to restart, or shows an
 * error if any step throws.
 */
package com.velralia.app.fragments.main

import android.content.Context

import com.velralia.app.data.repositories.CacheRepository
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.utils.ExceptionUtils

import java.util.Locale

import co.lokalise.android.sdk.LokaliseSDK

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import moxy.InjectViewState
import moxy.MvpPresenter

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

@InjectViewState
class SelectLocaleMvpPresenter(context: Context) : MvpPresenter<SelectLocaleMvpView>(), KodeinAware {
    override val kodein by kodein(context)

    private val remoteDataFetcher: RemoteDataFetcher by instance()
    private val repositoryLocale: LocaleRepository by instance()
    private val repositoryEmojiSort: EmojiSortRepository by instance()
    private val profileStorage: ProfileStorage by kodein.instance()
    private val context = ApplicationContext(context)
    /**
     * Read once at construction, so this must stay below the kodein declaration that
     * repositoryLocale resolves through.
     */
    private val existingLocales = repositoryLocale.existingLocales
    private val repositoryCache: CacheRepository by kodein.instance()

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later selections can
     * still start.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.setLocales(Locale.getDefault(), existingLocales)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels any locale switch still running, so it never reaches the view after destroy.
        coroutineScope.cancel()
    }

    fun setCurrentLocale(locale: Locale) {
        viewState.showLoading(true)
        coroutineScope.launch {
            try {
                repositoryCache.cleanupCaches()

                remoteDataFetcher.fetchWithLocaleCoroutine(context, locale, true, profileStorage.faceStyle)
                repositoryEmojiSort.startObservingFromApplication(locale)

                // The SDK locale and all viewState calls run on the main thread, after the IO
                // steps have finished.
                withContext(Dispatchers.Main) {
                    LokaliseSDK.setLocale(locale.language, locale.country)

                    viewState.showLoading(false)
                    viewState.restartActivity()

                    viewState.setLocales(locale, existingLocales)
                }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main) {
                    viewState.showLoading(false)
                    viewState.showError(ExceptionUtils.getHumanReadableErrorMessage(context, t))
                }
            }
        }
    }
}
