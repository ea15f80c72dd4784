/*
 * Builds the invite-friends share list and relays the screen's commands. On first attach it logs
 * the screen-open event, then on an IO coroutine asks the package manager for activities that
 * accept plain-text ACTION_SEND. It keeps one entry per package, drops packages missing from the
 * remote-config list, and orders the rest by their position in that list. The result goes to the
 * view state on the main thread. The scope is cancelled in onDestroy, so a pending query stops
 * once the presenter is gone, while dismiss and skip pass straight through to the view.
 */
package com.velralia.app.fragments.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.velralia.core.data.ShareItem
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import org.kodein.di.android.closestKodein

@InjectViewState
class InviteFriendsMvpPresenter(
    context: Context,
    arguments: Bundle
) : MvpPresenter<InviteFriendsMvpView>(), KodeinAware {
    override val kodein by closestKodein(context)

    private val repositoryRemoteConfig: RemoteConfigRepository by instance()

    private val mira: Mira by instance()

    internal val packageManager = context.packageManager

    /**
     * SupervisorJob stops a failing child from cancelling the scope. Cancelling this context in
     * onDestroy ends the share-list job.
     */
    private val coroutineContext = Dispatchers.IO + SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        mira.logEventInviteFriendsScreenOpened()

        coroutineScope.launch {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
            }

            val resolveInfoList = packageManager.queryIntentActivities(intent, 0)

            val shareItems = ArrayList<ShareItem>(resolveInfoList.map { ShareItem.createResolveInfoShareItem(it) })
                .let { dirtyList ->
                    // Remove duplicates
                    val shareItems = ArrayList<ShareItem>()
                    val packageNames = HashSet<String>()
                    for (shareItem in dirtyList) {
                        // HashSet.add returns false for a package already seen, so only the first
                        // activity of each package is kept. For example, two share targets from
                        // one package yield one item.
                        if (packageNames.add(shareItem.packageName)) {
                            shareItems.add(shareItem)
                        }
                    }

                    shareItems
                }

            val inviteFriendsShareItems = repositoryRemoteConfig.inviteFriendsShareItems

            val shareItemsPlaces = HashMap<String, Int>()
            // Each index becomes a rank: for a config list [a, b, c], a maps to 0, b to 1 and c to
            // 2. A package listed twice keeps its last index.
            for ((query, shareItemPackageName) in inviteFriendsShareItems.withIndex()) {
                shareItemsPlaces[shareItemPackageName] = query
            }

            // The filter guarantees every remaining package has a rank, so sortedBy never compares
            // a missing place.
            val sortedShareItems = shareItems
                .filter { inviteFriendsShareItems.contains(it.packageName) }
                .sortedBy { shareItemsPlaces[it.packageName] }

            withContext(Dispatchers.Main) {
                viewState.setShareItems(sortedShareItems)
            }
        }
    }

    fun dismiss() {
        viewState.dismiss()
    }

    fun skip() {
        mira.logEventInviteFriendsSkipTapped()

        viewState.skip()
    }

    override fun onDestroy() {
        coroutineContext.cancel()

        super.onDestroy()
    }
}
