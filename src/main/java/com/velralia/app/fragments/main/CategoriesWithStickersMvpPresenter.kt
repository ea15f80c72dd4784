/*
 * Gives the categories-with-stickers view three flags: premium, face style and whether the
 * create-story button shows. Each is computed on every read from BillingRepository, ProfileStorage
 * or the package manager. Kodein, reached through the context, supplies the first two. The
 * presenter keeps no state of its own.
 */
package com.velralia.app.fragments.main

import android.content.Context
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.utils.PackageUtils
import moxy.InjectViewState
import moxy.MvpPresenter
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

/**
 * Moxy builds the view state from this annotation, so commands sent to the view go through it.
 */
@InjectViewState
class CategoriesWithStickersMvpPresenter(context: Context) : MvpPresenter<CategoriesWithStickersMvpView>(), KodeinAware {

    override val kodein by kodein(context)

    private val repositoryBilling by instance<BillingRepository>()
    private val profileStorage by instance<ProfileStorage>()

    /**
     * Taken once from the context when the presenter is built; the install check asks it afresh on
     * every read.
     */
    private val packageManager = context.packageManager

    // Read on each access: the grid's span sizes follow the current subscription and face style.
    val hasPremiumSubscription: Boolean
        get() = repositoryBilling.hasPremium

    val faceStyle: FaceStyle
        get() = profileStorage.faceStyle

    /**
     * The same rule as EmojisFragmentMvpPresenter: the create-story button needs Instagram.
     */
    val shouldDisplayCreateStoryButton: Boolean
        get() = PackageUtils.isPackageInstalled(ShareTargetPackageName.INSTAGRAM.packageName, packageManager)
}
