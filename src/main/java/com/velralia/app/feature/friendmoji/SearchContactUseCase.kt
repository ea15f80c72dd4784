package com.velralia.app.feature.friendmoji

import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.repository.ContactItemViewDataRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.rx2.asFlow

/**
 * The contacts whose name holds the query typed on the search screen (case ignored); an empty
 * query lists every contact.
 */
class SearchContactUseCase(
    private val repositoryContactItemViewData: ContactItemViewDataRepository
) {

    private val queryMutableStateFlow = MutableStateFlow("")

    val searchedContactsFlow: Flow<List<ContactItemViewData>> =
        repositoryContactItemViewData.getAllContactsObservable().asFlow()
            .combine(queryMutableStateFlow) { contacts, query ->
                contacts.filter { query.isBlank() || it.name?.contains(query.trim(), ignoreCase = true) == true }
            }

    fun searchContact(query: String) {
        queryMutableStateFlow.value = query
    }
}
