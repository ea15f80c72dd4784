/*
 * Gives a shorter name to Kodein's type token for ProfileStorage.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.di.TypeReference

typealias RateFaceProfileStorageRef = TypeReference<ProfileStorage>
