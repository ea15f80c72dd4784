/*
 * Builds a java.util.logging logger that writes to rotating text files in the repository's logs
 * directory, and exposes flush to push buffered output out.
 */
package com.velralia.core.timber

import com.velralia.core.data.repository.DebugFileRepository
import timber.log.Timber
import java.util.logging.FileHandler
import java.util.logging.Level
import java.util.logging.SimpleFormatter

class DebugFileLoggerProvider(
    repositoryDebugFile: DebugFileRepository,
) {

    private companion object {
        /**
         * Each file holds at most 1,048,576 bytes; %g becomes the generation number, so output
         * rotates over log_0.txt to log_2.txt and appends across restarts.
         */
        private const val FILE_SIZE_LIMIT = 1 * 1024 * 1024
        private const val FILE_COUNT = 3
        private const val FILE_NAME_PATTERN = "log_%g.txt"
        private const val FILE_APPEND = true
    }

    private val dirLogs = repositoryDebugFile.dirLogs

    val logger = DebugFileLogger()

    private val fileHandler : FileHandler?

    init {
        logger.level = Level.ALL

        // Add file handler to the logger to actually write messages to the file
        fileHandler = logger.handlers.let {
            // An existing first handler is reused and cast to FileHandler; if creating the file
            // fails, the error goes to Timber and flush does nothing.
            if (it.isNotEmpty()) it.first() as FileHandler else try {
                val fileHandler = FileHandler(
                    "$dirLogs/$FILE_NAME_PATTERN",
                    FILE_SIZE_LIMIT,
                    FILE_COUNT,
                    FILE_APPEND,
                )
                fileHandler.formatter = SimpleFormatter()
                logger.addHandler(fileHandler)
                fileHandler
            } catch (t: Throwable) {
                Timber.e(t)
                null
            }
        }
    }

    fun flush() {
        fileHandler?.flush()
    }
}
