/*
 * Gives a shorter name to Kodein's type token for Mira.
 */
package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.di.TypeReference

typealias RateFaceMiraRef = TypeReference<Mira>
