/*
 * Exposes a string identifier for a view pager through one read-only property.
 */
package com.velralia.core.fragments

interface ViewPagerFragment {
    val viewPagerId: String
}
