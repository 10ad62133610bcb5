/*
 * Called with the downloaded file when a key download completes.
 */
package com.cyvatia.xiniu.net.download

import java.io.File

interface KeyDownloadListener {
    fun onKeyDownloaded(file: File)
}
