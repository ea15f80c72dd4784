/*
 * Tab listener whose three callbacks are all empty, so it reacts to no tab change.
 */
package com.velralia.app.fragments.main

import com.google.android.material.tabs.TabLayout

private class EmojisFragmentTabSelectedListener: TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabSelected(tab: TabLayout.Tab) {}
}
