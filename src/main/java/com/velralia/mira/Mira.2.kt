package com.velralia.mira

import com.velralia.mira.utils.freeze

/**
 * Builds Mira from the configuration and passes it through freeze before returning.
 */
fun createMira(configuration: MiraConfiguration): Mira = Mira(configuration).freeze()
