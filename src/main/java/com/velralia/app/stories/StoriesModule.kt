/*
 * Serves as the stories feature's entry point and dependency wiring. It builds the stories
 * navigation fragment, optionally seeded with a remote background, and queues purchase requests
 * for whoever collects eventsFlow. The companion's Kodein module registers a context finder, so
 * every binding scoped to StoriesScope (router, Cicerone, constructor, interactor) is one shared
 * instance per current stories context. View models and presenters bound with provider are built
 * fresh on each lookup, and the two bound with factory are built per call from the Arguments
 * passed in.
 */
package com.velralia.app.stories

import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Cicerone
import com.velralia.app.stories.fragments.SelectStoryStickerViewModel
import com.velralia.app.stories.fragments.StoriesNavigationFragment
import com.velralia.app.stories.fragments.StoriesNavigationViewModel
import com.velralia.app.stories.fragments.StoryConstructorViewModel
import com.velralia.app.stories.fragments.StoryEmotionsViewModel
import com.velralia.app.stories.presentation.LogShareStoryResultUseCase
import com.velralia.app.stories.presentation.StickersTabViewModel
import com.velralia.app.stories.presentation.StoryImageShareIntentPresenter
import com.velralia.core.ApplicationContext
import com.velralia.core.data.RemoteBackground
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.registerContextFinder
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

class StoriesModule(
    context: ApplicationContext
): KodeinAware {

    /**
     * Resolved through a property delegate from the nearest Kodein container reachable from the
     * given application context, rather than from a container built here.
     */
    override val kodein: Kodein by closestKodein(context)

    /**
     * With unlimited capacity a send never suspends or fails for lack of room, so events queue
     * until a collector reads them and are not dropped while nobody is collecting.
     */
    private val eventsChannel: Channel<Event> = Channel(
        capacity = Channel.UNLIMITED
    )

    /**
     * The getter returns a new Flow on each access, but all of them read the one channel, so each
     * event reaches only one collector; two collectors would split the events between them.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun createStoriesFragment(): Fragment {
        return StoriesNavigationFragment.newInstance()
    }

    /**
     * Same as the parameterless overload, but hands the background to the fragment factory so the
     * story starts from it.
     */
    fun createStoriesFragment(storyBackground: RemoteBackground): Fragment {
        return StoriesNavigationFragment.newInstance(
            storyBackground = storyBackground
        )
    }

    companion object {

        val DIModule = Kodein.Module(
            name = "Stories",
            init = {

                // Resolves the current stories context for bindings scoped to StoriesScope
                registerContextFinder<StoriesContext> {
                    // Called whenever a StoriesScope binding is resolved; its result decides which
                    // scoped singletons are returned, so lookups made under different stories
                    // contexts get separate routers, interactors and constructors.
                    StoriesContextFinder.getContext()
                }

                bind<StickersTabViewModel>() with provider {
                    StickersTabViewModel(
                        stickersTabDataRepository = instance(),
                        billingService = instance(),
                        backgroundImageRepository = instance(),
                        stickerPackConstructor = instance()
                    )
                }

                bind<StoriesRouter>() with scoped(
                    StoriesScope
                ).singleton {
                    // One router per stories context. The tagged Cicerone below wraps this same
                    // instance, so commands sent through the router reach whatever navigator is
                    // attached to that Cicerone.
                    StoriesRouter()
                }

                bind<Cicerone<StoriesRouter>> (
                    tag = StoriesRouter.TAG
                ) with scoped(
                    StoriesScope
                ).singleton {
                    Cicerone.create(
                        instance<StoriesRouter>()
                    )
                }

                bind<StoryConstructor>() with scoped(
                    StoriesScope
                ).singleton {
                    StoryConstructor(
                        context = instance(),
                        repositoryStickerImage = instance(),
                        repositoryEmotions = instance(),
                        profileStorage = instance(),
                        mira = instance()
                    )
                }

                bind<StoriesInteractor>() with scoped(
                    StoriesScope
                ).singleton {
                    // Scoped like the router and constructor it receives, so every view model
                    // built by the providers below within one stories context shares this
                    // interactor and its state.
                    StoriesInteractor(
                        router = instance(),
                        storyConstructor = instance(),
                        module = instance()
                    )
                }

                bind<StoryConstructorViewModel>() with provider {
                    // Provider binding: each lookup returns a new view model, but its interactor
                    // and constructor are the shared scoped instances.
                    StoryConstructorViewModel(
                        stitInteractor = instance(),
                        storyConstructor = instance(),
                        progressManager = instance(),
                        errorDialogManager = instance(),
                        shareImageIntentRepository = instance(),
                        stickerRepository = instance(),
                        shareIntentPresenter = instance(),
                    )
                }

                bind<StoriesNavigationViewModel>() with factory { arguments: StoriesNavigationViewModel.Arguments ->
                    StoriesNavigationViewModel(
                        arguments = arguments,
                        stitInteractor = instance(),
                        progressManager = instance(),
                        errorDialogManager = instance()
                    )
                }

                bind<SelectStoryStickerViewModel>() with provider {
                    SelectStoryStickerViewModel(
                        stitInteractor = instance(),
                        profileStorage = instance(),
                        faceRepository = instance(),
                        stickerRepository = instance(),
                        stickerShareRepository = instance(),
                        progressManager = instance(),
                        errorDialogManager = instance(),
                        searchStickerUseCase = instance()
                    )
                }

                bind<StoryEmotionsViewModel>() with factory { arguments: StoryEmotionsViewModel.Arguments ->
                    StoryEmotionsViewModel(
                        arguments = arguments,
                        stitInteractor = instance(),
                        stickerRepository = instance(),
                        progressManager = instance(),
                        errorDialogManager = instance()
                    )
                }

                bind() from provider {
                    // The bound type is inferred from the constructor call's return type.
                    LogShareStoryResultUseCase(mira = instance())
                }

                bind() from provider {
                    StoryImageShareIntentPresenter(
                        context = instance(),
                        logShareStoryResultUseCase = instance(),
                        intentService = instance()
                    )
                }

            }
        )

    }

    /**
     * Sealed, so a when over Event in a collector can be exhaustive without an else branch.
     */
    sealed class Event {

        object RequestPurchase : Event()

    }

    /**
     * Returns immediately, because the unlimited channel always has room. The send result is
     * discarded, so a failed send, such as after the channel is closed, goes unnoticed here.
     */
    fun requestPurchase() {
        eventsChannel.trySendBlocking(Event.RequestPurchase)
    }

}
