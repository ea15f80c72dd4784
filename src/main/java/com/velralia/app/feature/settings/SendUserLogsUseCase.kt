/*
 * Collects four identifiers into a text body, packs every debug log file into a gzip-compressed
 * tar archive in the logs directory, and passes that archive to the email use case as a content
 * URI. sendLogs follows a fixed order: flush the logger, read the identifiers, write the archive,
 * then resolve its URI and send. The archive name is fixed, so each call overwrites the archive
 * left by the previous call.
 */
package com.velralia.app.feature.settings

import androidx.core.content.FileProvider
import com.velralia.app.R
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.SendEmailUseCase
import com.velralia.core.data.repository.DebugFileRepository
import com.velralia.core.data.repository.InstallationIdRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.timber.DebugFileLoggerProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream

class SendUserLogsUseCase(
    private val context: ApplicationContext,
    private val useCaseSendEmail: SendEmailUseCase,
    private val amplitudeModule: AmplitudeModule,
    private val profileStorage: ProfileStorage,
    private val repositoryUserAgent: UserAgentRepository,
    private val repositoryDebugFile: DebugFileRepository,
    private val providerDebugFileLogger: DebugFileLoggerProvider,
    private val fileProviderAuthority: String,
    private val repositoryInstallationId: InstallationIdRepository,
) {
    suspend fun sendLogs() {
        // Called before the file list is read and copied, so anything this flush writes out ends
        // up in the archive.
        providerDebugFileLogger.flush()

        val chooserText = context.resources.getString(R.string.profile_menu_item_send_feedback)

        val deviceId = amplitudeModule.deviceId()
        val profileId = profileStorage.profileId
        val installationId = repositoryInstallationId.getInstallationId()
        val userAgent = repositoryUserAgent.userAgent
        // Lines are joined with "\n" and have no trailing newline; a null value would appear as
        // the text null.
        val body = buildString {
            append("Device ID: $deviceId")
            append("\n")
            append("Profile ID: $profileId")
            append("\n")
            append("Installation ID: $installationId")
            append("\n")
            append("User-Agent: $userAgent")
        }

        val outputDir = repositoryDebugFile.dirLogs
        val outputFile = File(outputDir, "output.tar.gz")
        val files = repositoryDebugFile.files

        // The streams nest as file, then gzip, then tar; use closes them innermost first, so tar
        // output passes through gzip before the gzip trailer is written and the file is closed.
        FileOutputStream(outputFile).use { fileOutputStream ->
            GzipCompressorOutputStream(fileOutputStream).use { gzipOutputStream ->
                TarArchiveOutputStream(gzipOutputStream).use { tarOutputStream ->
                    files.forEach { file ->
                        tarOutputStream.putArchiveEntry(
                            tarOutputStream.createArchiveEntry(
                                file,
                                file.name
                            )
                        )
                        // Copies the whole file into the entry opened above; createArchiveEntry
                        // took its size from the same file.
                        FileInputStream(file).use { fileInputStream ->
                            fileInputStream.copyTo(tarOutputStream)
                        }
                        // Must close each entry before the next putArchiveEntry; entries are named
                        // only by file.name, so any directory structure is flattened.
                        tarOutputStream.closeArchiveEntry()
                    }
                    // Writes the tar end-of-archive records while the gzip stream is still open.
                    tarOutputStream.finish()
                }
            }
        }

        // Throws IllegalArgumentException unless outputFile lies under a path configured for this
        // authority.
        val contentUri = FileProvider.getUriForFile(
            context,
            fileProviderAuthority,
            outputFile
        )

        // The body is followed by three newlines, and the archive is attached through contentUri.
        useCaseSendEmail.sendEmail(
            "logs@app.example",
            chooserText,
            "$body\n\n\n",
            contentUri
        )
    }
}
