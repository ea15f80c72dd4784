// Stand-in for PendingIntentCompat of androidx.core 1.10, which play-services-basement 18.8 calls when it notifies the
// user of a Google Play services error. The build takes androidx.core 1.6: the resources of 1.7 and later use
// android:lStar, which the API 29 framework Debian's aapt compiles against lacks.
package androidx.core.app

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object PendingIntentCompat {

    /** [PendingIntent.getActivity] with [flags] and the mutability flag the platform asks for. */
    @JvmStatic
    fun getActivity(context: Context, requestCode: Int, intent: Intent, flags: Int, isMutable: Boolean): PendingIntent? {
        val mutability = when {
            !isMutable -> PendingIntent.FLAG_IMMUTABLE
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_MUTABLE
            else -> 0
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags or mutability)
    }
}
