package com.velralia.core.exception

import java.io.File

/**
 * A file that should hold data is empty.
 */
class EmptyFileException(file: File) : Exception("File is empty: ${file.absolutePath}")
