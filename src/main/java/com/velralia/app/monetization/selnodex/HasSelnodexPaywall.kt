package com.velralia.app.monetization.selnodex

import com.selnodex.models.SelnodexPaywall

/**
 * A paywall built from a Selnodex paywall, which Selnodex needs back to log the paywall's shows.
 */
interface HasSelnodexPaywall {
    val selnodexPaywall: SelnodexPaywall
}
