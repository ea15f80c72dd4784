package com.velralia.app.feature.create.data

import com.velralia.app.feature.create.domain.CreateItemButton
import com.velralia.app.feature.create.domain.CreateItemSection
import com.velralia.core.data.repository.RemoteConfigRepository

/**
 * Which sections and shortcut buttons the Create screen shows, in order. Merch needs its image
 * URL template from remote config: without one, its section and button are left out.
 */
class CreateItemsRepository(private val repositoryRemoteConfig: RemoteConfigRepository) {

    private val isStoreAvailable: Boolean
        get() = repositoryRemoteConfig.getZazzleImageUrlTemplate().isNotEmpty()

    val createItemsSections: List<CreateItemSection>
        get() = CreateItemSection.values().filter { it != CreateItemSection.Store || isStoreAvailable }

    val createItemsButtons: List<CreateItemButton>
        get() = CreateItemButton.values().filter { it != CreateItemButton.Store || isStoreAvailable }
}
