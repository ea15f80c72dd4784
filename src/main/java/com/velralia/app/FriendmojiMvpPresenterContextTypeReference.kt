/*
 * Captures the Context type as a runtime token for the presenter lookup.
 */
package com.velralia.app

import android.content.Context
import org.kodein.di.TypeReference

class FriendmojiMvpPresenterContextTypeReference : TypeReference<Context>()
