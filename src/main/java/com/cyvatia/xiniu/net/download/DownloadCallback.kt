/*
 * Callback contract for a file download: byte or value progress, success with the file, a failure
 * message, cancellation, and observer registration.
 */
package com.cyvatia.xiniu.net.download

import com.cyvatia.xiniu.net.CommonFileObserver
import java.io.File

interface DownloadCallback {
    fun addObserver(observer: CommonFileObserver)
    fun onProgressBytes(bytes: Long, contentLength: Long)
    fun onProgress(value: Long)
    fun onSuccess(file: File)
    fun onFail(value: String)
    fun removeObserver(observer: CommonFileObserver)
    fun onCancel()
}
