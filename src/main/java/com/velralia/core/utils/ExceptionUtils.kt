/*
 * Maps a throwable to a localized message for the user. The checks run in a fixed order and the
 * first match wins. Known face-generator failures, network I/O errors and HTTP errors each get a
 * fixed string. A backend error code is looked up as a string resource named after the code, and
 * anything else gets the generic unknown-error text.
 */
package com.velralia.core.utils

import android.annotation.SuppressLint
import android.content.Context
import com.velralia.core.R
import com.velralia.core.exception.BackendResponseIsNotOkWithErrorCodeException
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import com.velralia.core.exception.FaceGeneratorTooMuchTiltException
import java.io.IOException
import retrofit2.HttpException

object ExceptionUtils {
    fun getHumanReadableErrorMessage(context: Context, throwable: Throwable): String {
        // isDevelopmentBuild is a fixed false, so this raw toString branch is skipped.
        if (DevelopmentUtils.isDevelopmentBuild) {
            return throwable.toString()
        }

        // The face checks come before the I/O and HTTP checks, so they keep their own messages
        // whatever their supertypes are.
        if (throwable is FaceGeneratorFaceNotDetectedException) {
            return context.getString(R.string.error_message_could_not_detect_your_face)
        }

        if (throwable is FaceGeneratorTooMuchTiltException) {
            return context.getString(R.string.error_message_too_much_tilt)
        }

        if (throwable is IOException) {
            return context.getString(R.string.error_message_server_connection_failed)
        }

        if (throwable is HttpException) {
            return context.getString(R.string.error_message_server_error)
        }

        if (throwable is BackendResponseIsNotOkWithErrorCodeException) {
            val errorCode = throwable.errorCode
            // For errorCode 42 this builds "server_error_code_42". getIdentifier returns 0 when no
            // string resource with that name exists in this package, which falls through to the
            // unknown-error text.
            val resourceName = String.format("server_error_code_%s", errorCode)

            @SuppressLint("DiscouragedApi") val resourceId =
                context.resources.getIdentifier(resourceName, "string", context.packageName)
            return if (resourceId != 0) {
                context.getString(resourceId)
            } else context.getString(R.string.error_message_unknown_error)
        }

        return context.getString(R.string.error_message_unknown_error)
    }
}
