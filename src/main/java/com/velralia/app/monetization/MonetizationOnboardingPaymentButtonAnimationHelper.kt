package com.velralia.app.monetization

import android.view.View
import com.velralia.core.extension.await
import kotlinx.coroutines.delay

/**
 * Pulses the button twice, then rests; each cycle takes 4 × 150 ms + 3000 ms = 3.6 s.
 */
object MonetizationOnboardingPaymentButtonAnimationHelper {
    suspend fun startAnimation(viewUnlockStickers: View) {
        // Never ends by itself; the loop stops only when the calling coroutine is cancelled, at
        // the latest at delay.
        while(true) {
            // шаг 1. делаем кнопку побольше
            viewUnlockStickers
                .animate()
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(150L)
                .await()

            // шаг 2. возвращаем кнопку в прежний масштаб
            viewUnlockStickers
                .animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(150L)
                .await()

            // шаг 3. еще раз делаем кнопку побольше
            viewUnlockStickers
                .animate()
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(150L)
                .await()

            // шаг 4. еще раз возвращаем кнопку в прежний масштаб
            viewUnlockStickers
                .animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(150L)
                .await()

            // шаг 5. ждем 3 секунды
            delay(3000L)
        }
    }
}
