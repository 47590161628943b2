package com.alimm.Pelvitia.Android.hub.ability

import java.io.File

/**
 * Reports whether a path names an existing regular file, and treats a SecurityException as absent.
 */
object FileUtils {
    fun isFileExists(path: String): Boolean {
        return try {
            val file = File(path)
            file.exists() && file.isFile
        } catch (e: SecurityException) {
            false
        }
    }
}
