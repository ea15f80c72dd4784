package com.velralia.app

import android.content.Context
import org.kodein.di.TypeReference

/**
 * Named subclass fixes Context as the type argument, reusable instead of anonymous objects.
 */
class ContextTypeReference : TypeReference<Context>() {

}
