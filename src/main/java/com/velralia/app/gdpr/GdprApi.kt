package com.velralia.app.gdpr

import com.velralia.app.fragments.main.GdprFragment
import com.velralia.core.fragments.MirrorFragment

/**
 * What other flows use of the GDPR feature: the consent screen.
 */
class GdprApi {
    fun createGdprFragment(): MirrorFragment = GdprFragment.newInstance()
}
