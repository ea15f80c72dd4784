/*
 * Captures plain String as a Kodein TypeReference, giving a reified String token.
 */
package com.velralia.app.feature.friendmoji

import org.kodein.di.TypeReference

class Lambda8StringRef : TypeReference<String>()
