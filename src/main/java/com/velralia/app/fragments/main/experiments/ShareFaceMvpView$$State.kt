/*
 * Records each command the presenter sends to ShareFaceMvpView and forwards it to the attached
 * views. Each method wraps its arguments in a ViewCommand and registers it with viewCommands. It
 * returns early when no view is attached; otherwise it calls the same method on every view and
 * then marks the command applied. Each command uses AddToEndSingleStrategy, so the queue keeps
 * only the latest command of each kind. A view that attaches later therefore receives the newest
 * face list, scroll request and stickers.
 */
package com.velralia.app.fragments.main.experiments

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ShareFaceMvpView$$State` : MvpViewState<ShareFaceMvpView>(), ShareFaceMvpView {

    override fun setFaces(faces: List<Face>) {
        val viewCommand = SetFacesCommand(faces)

        viewCommands.beforeApply(viewCommand)
        // With no view attached, the command stays queued in viewCommands and is replayed to the
        // next view that attaches.
        if (hasNotView()) return

        views.forEach { it.setFaces(faces) }
        viewCommands.afterApply(viewCommand)
    }

    override fun scrollToActiveFace() {
        val viewCommand = ScrollToActiveFaceCommand()

        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return

        views.forEach { it.scrollToActiveFace() }
        viewCommands.afterApply(viewCommand)
    }

    override fun setInterfacesStickers(
        sticker1: Sticker,
        sticker2: Sticker,
        sticker3: Sticker,
        sticker4: Sticker
    ) {
        val viewCommand = SetInterfacesStickersCommand(
            sticker1,
            sticker2,
            sticker3,
            sticker4
        )

        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return

        views.forEach { it.setInterfacesStickers(sticker1, sticker2, sticker3, sticker4) }
        viewCommands.afterApply(viewCommand)
    }

    /**
     * Keeps its arguments so it can be replayed later; the name string is the tag the strategy
     * uses to recognise commands of the same kind.
     */
    inner class SetFacesCommand(
        val faces: List<Face>
    ) : ViewCommand<ShareFaceMvpView>("setFaces", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShareFaceMvpView) {
            view.setFaces(faces)
        }
    }

    inner class ScrollToActiveFaceCommand : ViewCommand<ShareFaceMvpView>("scrollToActiveFace", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShareFaceMvpView) {
            view.scrollToActiveFace()
        }
    }

    inner class SetInterfacesStickersCommand(
        val sticker1: Sticker,
        val sticker2: Sticker,
        val sticker3: Sticker,
        val sticker4: Sticker
    ) : ViewCommand<ShareFaceMvpView>("setInterfacesStickers", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShareFaceMvpView) {
            view.setInterfacesStickers(
                sticker1, sticker2, sticker3, sticker4
            )
        }
    }
}
