/*
 * Open subclass of MirrorFragment that adds no members of its own.
 */
package com.velralia.core.fragments

open class MirrorNavHostFragment : MirrorFragment()
