package com.velralia.core.timber

import java.util.logging.Logger

/**
 * The logger behind the debug log files (see [DebugFileLoggerProvider], which gives it its file
 * handler). Anonymous, so it is not shared through the LogManager.
 */
class DebugFileLogger : Logger(null, null) {

    init {
        // Messages go to the log files only, not on to the root logger's console handler
        useParentHandlers = false
    }
}
