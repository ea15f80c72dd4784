package com.velralia.app.feature.characterconstructor.presentation.fragments

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterRoomSharedViewModel
import com.velralia.core.data.repository.FaceRepository
import com.velralia.feature.backgroundselector.BackgroundImageSource
import com.velralia.feature.backgroundselector.BackgroundSelectorFragment
import com.velralia.feature.backgroundselector.BackgroundType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the character room in the host's container and answers its requests: editing the
 * character opens the constructor on the user's face (in the section the room names), and the
 * constructor's save or cancel comes back to the room. Changing the background opens the background
 * selector, whose pick comes back to the room. A paid part the user doesn't own goes to
 * onRequestPayment.
 */
fun showCharacterRoom(
    fragmentManager: FragmentManager,
    containerId: Int,
    owner: Fragment,
    repositoryFace: FaceRepository,
    onRequestPayment: () -> Unit
) {
    fragmentManager.setFragmentResultListener(CharacterRoomFragment.REQUEST_EDIT_CHARACTER, owner) { _, result ->
        val section = result.getSerializable(CharacterRoomFragment.ARGUMENT_EDIT_CHARACTER_SECTION) as CharacterSection
        owner.lifecycleScope.launch {
            // Without a face of the user's own there is nothing to edit.
            val face = withContext(Dispatchers.IO) { repositoryFace.faceMyself } ?: return@launch
            fragmentManager.beginTransaction()
                .replace(containerId, CharacterConstructorFragment.newInstance(face, section, CharacterConstructorFragment.SaveType.Save))
                .addToBackStack(null)
                .commit()
        }
    }
    fragmentManager.setFragmentResultListener(CharacterConstructorFragment.REQUEST_KEY_SUBMIT, owner) { _, _ ->
        fragmentManager.popBackStack()
    }
    fragmentManager.setFragmentResultListener(CharacterConstructorFragment.REQUEST_KEY_CANCEL, owner) { _, _ ->
        fragmentManager.popBackStack()
    }
    fragmentManager.setFragmentResultListener(CharacterConstructorFragment.REQUEST_KEY_REQUEST_PAYMENT, owner) { _, _ ->
        onRequestPayment()
    }
    fragmentManager.setFragmentResultListener(CharacterRoomFragment.REQUEST_EDIT_BACKGROUND, owner) { _, _ ->
        fragmentManager.beginTransaction()
            .replace(containerId, BackgroundSelectorFragment.newInstance(BackgroundType.Room))
            .addToBackStack(null)
            .commit()
    }
    fragmentManager.setFragmentResultListener(BackgroundSelectorFragment.REQUEST_BACKGROUND, owner) { _, result ->
        // The room takes the pick from the activity's shared view model once it is shown again.
        ViewModelProvider(owner.requireActivity()).get(CharacterRoomSharedViewModel::class.java).onBackgroundSelected(
            result.getParcelable<Uri>(BackgroundSelectorFragment.RESULT_BACKGROUND_URI)!!,
            result.getSerializable(BackgroundSelectorFragment.RESULT_BACKGROUND_TYPE) as BackgroundImageSource)
        fragmentManager.popBackStack()
    }
    fragmentManager.setFragmentResultListener(BackgroundSelectorFragment.REQUEST_PURCHASE, owner) { _, _ ->
        onRequestPayment()
    }

    fragmentManager.beginTransaction()
        .replace(containerId, CharacterRoomFragment.newInstance())
        .addToBackStack(null)
        .commit()
}
