package com.velralia.app.fragments.main

import android.content.Context
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.utils.PackageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

@InjectViewState
class EmojisFragmentMvpPresenter(context: Context) : MvpPresenter<EmojisFragmentMvpView>(), KodeinAware {

    override val kodein by kodein(context)

    private val repositoryBilling by instance<BillingRepository>()
    private val profileStorage by instance<ProfileStorage>()

    private val packageManager: PackageManager = context.packageManager

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val hasSubscription: Boolean
        get() = repositoryBilling.hasPremium

    /**
     * A new channel on each read; the fragment consumes it for the life of its view.
     */
    val hasPremiumSubscriptionReceiveChannel: ReceiveChannel<Boolean>
        get() = repositoryBilling.hasPremiumStateFlow.produceIn(coroutineScope)

    /**
     * The create-story button shares to Instagram stories, so it is shown only while Instagram is
     * installed. Checked again on every resume.
     */
    var shouldDisplayCreateStoryButton: Boolean = false
        private set

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The sticker list has been seen: the onboarding reminders and the launch-day counts key on it.
        profileStorage.isStickerListOpenedOnce = true

        // The face style picks the tab strip and the utility buttons; each change is passed on.
        coroutineScope.launch {
            profileStorage.getFaceStyleFlow().collect {
                viewState.setFaceStyle(it)
            }
        }
    }

    fun onResume() {
        shouldDisplayCreateStoryButton =
            PackageUtils.isPackageInstalled(ShareTargetPackageName.INSTAGRAM.packageName, packageManager)
    }

    fun onViewPagerItemScrolled(item: Fragment, pageId: String) {
        viewState.rebuildViewPagerAfterScroll(item, pageId)
    }

    override fun onDestroy() {
        super.onDestroy()

        coroutineScope.cancel()
    }
}
