/*
 * Kodein TypeReference subclass capturing ProfileStorage as its runtime type argument.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.ProfileStorage
import org.kodein.di.TypeReference

class Lambda7ProfileStorageRef : TypeReference<ProfileStorage>()
