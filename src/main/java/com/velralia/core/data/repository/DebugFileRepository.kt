package com.velralia.core.data.repository

import com.velralia.core.ApplicationContext
import java.io.File

class DebugFileRepository(context: ApplicationContext) {
    val dirLogs = File(context.filesDir, "Logs").apply { mkdirs() }

    /**
     * Listed on each read, so log files written after construction are included. A null listing
     * becomes an empty list.
     */
    val files: List<File> get() =
        (dirLogs.listFiles { _, name -> name.endsWith(".txt") }?.asList() ?: emptyList()).filter { it.exists() }
}
