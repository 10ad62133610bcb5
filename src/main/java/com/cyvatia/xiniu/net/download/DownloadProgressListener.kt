/*
 * Receives per-read chunk sizes and running byte totals with a completion flag.
 */
package com.cyvatia.xiniu.net.download

interface DownloadProgressListener {
    fun onProgress(progress: Long)
    fun onProgressUpdate(bytesRead: Long, contentLength: Long, done: Boolean)
}
