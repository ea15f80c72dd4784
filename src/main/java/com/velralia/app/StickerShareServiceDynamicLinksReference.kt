package com.velralia.app

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import org.kodein.di.TypeReference

/**
 * Reference for DI
 */
class StickerShareServiceDynamicLinksReference: TypeReference<FirebaseDynamicLinks>()
