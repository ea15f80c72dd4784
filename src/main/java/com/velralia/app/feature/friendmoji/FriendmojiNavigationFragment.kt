/*
 * Hosts the friendmoji navigation graph. It picks the graph's start screen from the view model's
 * consent check, then relays results from child fragments. On creation it inflates the graph with
 * either the consent or the friendmoji screen as its start destination. It then registers
 * listeners on the child fragment manager. Each friendmoji request key is passed up to this
 * fragment's parent, and the consent screen's navigate result moves on to the friendmoji screen.
 */
package com.velralia.app.feature.friendmoji

import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

class FriendmojiNavigationFragment() : NavHostFragment(), KodeinAware {
    override val kodein by closestKodein()

    private val viewModel: FriendmojiNavigationViewModel by viewModels { KodeinViewModelFactory(kodein) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The when covers both enum values, so a graph is always set during creation, based on
        // consent as stored at that moment.
        when (viewModel.startupFragment) {
            FriendmojiNavigationViewModel.StartupFragment.Consent -> {
                val graph = navController.navInflater.inflate(R.navigation.nav_graph_friendmoji)
                graph.setStartDestination(R.id.friendmojiConsentFragment)
                navController.graph = graph
            }
            FriendmojiNavigationViewModel.StartupFragment.Friendmoji -> {
                val graph = navController.navInflater.inflate(R.navigation.nav_graph_friendmoji)
                graph.setStartDestination(R.id.friendmojiFragment)
                navController.graph = graph
            }
        }

        // Forward results from the child fragments to this fragment's parent
        for (requestKey in FriendmojiFragment.RequestKey.values()) {
            // Tied to this fragment's lifecycle, the listener forwards the child's bundle
            // unchanged under the same key.
            childFragmentManager.setFragmentResultListener(requestKey.value, this) { _, bundle ->
                setFragmentResult(requestKey.value, bundle)
            }
        }

        childFragmentManager.setFragmentResultListener(
            FriendmojiConsentFragment.RequestKey.NavigateToFriendmoji.requestKey,
            this
        ) { _, _ ->
            val navOptions = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.friendmojiConsentFragment, true)
                .build()

            // Popping up to the consent screen inclusively removes it from the back stack, so Back
            // from friendmoji does not return to it. Launching single top avoids stacking a second
            // friendmoji copy.
            navController.navigate(
                R.id.friendmojiFragment,
                null,
                navOptions
            )
        }
    }
}
