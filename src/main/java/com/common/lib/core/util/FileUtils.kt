/*
 * Thin wrappers over java.io.File and Kotlin's file helpers.
 */
package com.common.lib.core.util

import java.io.File

object FileUtils {
    /**
     * mkdirs also creates missing parent folders, and it returns false when the directory already
     * exists.
     */
    @JvmStatic
    fun ensureDirectory(path: String) = File(path).mkdirs()

    /**
     * The true argument overwrites an existing target file.
     */
    @JvmStatic
    fun copyFile(from: String, to: String) = File(from).copyTo(File(to), true)

    /** The last path segment of a URL, without its query. */
    @JvmStatic
    fun getFileName(url: String) = url.substringBefore('?').substringAfterLast('/')
}
