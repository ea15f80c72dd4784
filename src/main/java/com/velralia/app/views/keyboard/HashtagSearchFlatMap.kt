package com.velralia.app.views.keyboard

/**
 * Parent of the flat-map lambda; links back to the search step.
 */
class HashtagSearchFlatMap(internal val parent: HashtagSearchStep)
