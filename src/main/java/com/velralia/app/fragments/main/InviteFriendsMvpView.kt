/*
 * Lists the commands the invite-friends screen accepts. By default dismiss and skip run once and
 * are not replayed, while only the latest share list is kept for views that attach again.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.ShareItem
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface InviteFriendsMvpView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setShareItems(shareItems: List<ShareItem>)

    fun dismiss()

    fun skip()
}
