/*
 * Turns a Throwable into user-facing text through StringRepository. Face, network, HTTP and
 * sticker-style exceptions map to fixed string resources, and backend error codes map to a
 * resource looked up by a built name. Anything else gets the generic unknown-error message.
 */
package com.velralia.app.data.repositories

import com.velralia.app.R
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.InvalidExternalStickerPackFaceStyleException
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.exception.BackendResponseIsNotOkWithErrorCodeException
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import com.velralia.core.exception.FaceGeneratorTooMuchTiltException
import com.velralia.core.exception.FaceMissingException
import java.io.IOException
import retrofit2.HttpException

class HumanReadableErrorMessageRepositoryImpl(
    private val repositoryString: StringRepository
) : HumanReadableErrorMessageRepository {

    /**
     * The first matching type wins, so branch order matters if one of these exception types
     * extends another. For a backend error code of 42, the string named server_error_code_42 is
     * requested. If getString returns null for that name, the unknown-error resource is returned
     * instead.
     */
    override fun getMessage(t: Throwable) = when (t) {
        is FaceMissingException -> repositoryString.getString(R.string.error_message_missing_emoji)
        is FaceGeneratorFaceNotDetectedException -> repositoryString.getString(R.string.error_message_could_not_detect_your_face)
        is FaceGeneratorTooMuchTiltException -> repositoryString.getString(R.string.error_message_too_much_tilt)
        is IOException -> repositoryString.getString(R.string.error_message_server_connection_failed)
        is HttpException -> repositoryString.getString(R.string.error_message_server_error)
        is InvalidExternalStickerPackFaceStyleException -> repositoryString.getString(R.string.share_stickerpack_change_style_message)
        is BackendResponseIsNotOkWithErrorCodeException ->
            repositoryString.getString("server_error_code_%s".format(t.errorCode)) ?:
            repositoryString.getString(R.string.error_message_unknown_error)
        else -> repositoryString.getString(R.string.error_message_unknown_error)
    }
}
