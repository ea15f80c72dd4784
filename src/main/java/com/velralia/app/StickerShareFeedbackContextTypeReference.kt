/*
 * Captures Context as a Kodein type token for StickerShareFeedbackViewModelBinding.
 */
package com.velralia.app

import android.content.Context
import org.kodein.di.TypeReference

class StickerShareFeedbackContextTypeReference : TypeReference<Context>()
