/*
 * Lists the six row kinds a contacts list can show, one per RecyclerViewItem subtype.
 */
package com.velralia.app.feature.friendmoji

enum class ItemViewType {

    Header,

    ContactHeader,

    ContactItem,

    ContactsLoading,

    NoReadContactsPermission,

    Search
}
