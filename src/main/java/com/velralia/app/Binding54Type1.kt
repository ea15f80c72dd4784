/*
 * Type token that lets Kodein look up an Android Context binding.
 */
package com.velralia.app

import android.content.Context
import org.kodein.di.TypeReference

class Binding54Type1 : TypeReference<Context>() {
}
