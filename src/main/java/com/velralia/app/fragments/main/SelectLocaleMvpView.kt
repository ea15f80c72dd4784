/*
 * View contract for choosing among locales; each annotation tells the generated state class how to
 * queue the call, keeping only the latest locale list and running loading, error and restart once.
 */
package com.velralia.app.fragments.main

import java.util.Locale

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface SelectLocaleMvpView : MvpView {
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setLocales(currentLocale: Locale, supportedLocales: Array<Locale>)
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showLoading(isProgress: Boolean)
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showError(message: String)
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun restartActivity()
}
