package com.velralia.core.data.repository

import com.velralia.core.ApplicationContext
import java.io.File

class DebugFileRepository(context: ApplicationContext) {
    val dirLogs = File(context.filesDir, "Logs").apply { mkdirs() }

    /**
     * A snapshot taken at construction. A null listing becomes an empty list.
     */
    val files: List<File> =
        (dirLogs.listFiles { _, name -> name.endsWith(".txt") }?.asList() ?: emptyList()).filter { it.exists() }
}
