/*
 * Captures the GenerateFaceCallback type as a Kodein type reference.
 */
package com.velralia.app.fragments.main

import com.velralia.app.fragments.emojimaker.GenerateFaceCallback
import org.kodein.di.TypeReference

class TakePhotoGenerateFaceCallbackType : TypeReference<GenerateFaceCallback>()
