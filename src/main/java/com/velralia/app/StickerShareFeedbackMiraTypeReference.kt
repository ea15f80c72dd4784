/*
 * Captures Mira as a Kodein type token for StickerShareFeedbackViewModelBinding.
 */
package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.di.TypeReference

class StickerShareFeedbackMiraTypeReference : TypeReference<Mira>()
