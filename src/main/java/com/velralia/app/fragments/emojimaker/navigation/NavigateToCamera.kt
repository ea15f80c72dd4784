/*
 * Sends NavigateToCamera through the view model's event channel, suspending until the channel
 * accepts it.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.app.fragments.emojimaker.navigation.EmojiStartupNavigationViewModel.Event

suspend fun EmojiStartupNavigationViewModel.navigateToCamera() {
    eventsChannel.send(Event.NavigateToCamera)
}
