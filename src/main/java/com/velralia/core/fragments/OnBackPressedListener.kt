package com.velralia.core.fragments

/**
 * A fragment that handles the back button before its container or activity does.
 */
interface OnBackPressedListener {

    /**
     * @return true when the fragment handled the press, false to let the caller go back
     */
    fun onBackPressed(): Boolean
}
