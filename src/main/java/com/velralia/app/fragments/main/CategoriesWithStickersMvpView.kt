package com.velralia.app.fragments.main

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * A page of the sticker catalogue; it reads its presenter's state and takes no commands.
 */
@StateStrategyType(value = OneExecutionStateStrategy::class)
interface CategoriesWithStickersMvpView : MvpView
