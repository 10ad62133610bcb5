/*
 * Reports M3u8 download progress and whether the download finished successfully.
 */
package com.cyvatia.xiniu.net.download

interface M3u8DownloadListener {
    fun onM3u8Progress(progress: Long)
    fun onFinish(succeed: Boolean)
}
