/*
 * Immutable template record pairing an id and url with a selected flag.
 */
package com.velralia.core.data

data class TemplateData(
        override val id: Int,
        override val url: String,
        override val selected: Boolean
):Template
