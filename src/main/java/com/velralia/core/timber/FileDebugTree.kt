/*
 * A Timber tree that sends each log call to the provider's file logger as one timestamped line. It
 * builds the text first, then maps the Android priority to a java.util.logging Level, so the
 * logger and its handlers decide what gets written. Since log never calls super, this tree writes
 * nothing to logcat.
 */
package com.velralia.core.timber

import android.util.Log
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber
import java.util.logging.Level

class FileDebugTree(providerDebugFileLogger: DebugFileLoggerProvider) : Timber.DebugTree() {

    private companion object {
        private val DATE_FORMATTER_LOG: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
    }

    private val logger = providerDebugFileLogger.logger

    /**
     * VERBOSE and DEBUG map below INFO; ASSERT shares SEVERE with ERROR, and any unknown priority
     * falls to FINEST.
     */
    private fun priorityToLevel(priority: Int) = when (priority) {
        Log.VERBOSE -> Level.FINER
        Log.DEBUG -> Level.FINE
        Log.INFO -> Level.INFO
        Log.WARN -> Level.WARNING
        Log.ERROR -> Level.SEVERE
        Log.ASSERT -> Level.SEVERE
        else -> Level.FINEST
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // A DEBUG call tagged Net gives timestamp, space, D, space, Net, a tab, then the message;
        // a null tag drops both tag and space.
        val text = buildString {
            append(DATE_FORMATTER_LOG.format(ZonedDateTime.now()))
            append(" ")
            append(priorityToStirng(priority))

            if(tag != null) {
                append(" ")
                append(tag)
            }
            append("\t")
            append(message)
        }

        val level = priorityToLevel(priority)
        // The throwable goes in separately so the handler's formatter can print its stack trace.
        if (t != null) {
            logger.log(level, text, t)
        } else {
            logger.log(level, text)
        }
    }

    private fun priorityToStirng(priority: Int): String {
        return when(priority) {
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            Log.ASSERT -> "A"
            else -> "U"
        }
    }
}
