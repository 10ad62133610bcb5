/*
 * Wraps an OkHttp response body so that each read of its content reports progress to a
 * DownloadProgressListener. source() wraps the inner source in a ForwardingSource. Each read
 * forwards to the inner source, adds the chunk to a running total, and fires both listener
 * callbacks before returning the chunk size.
 */
package com.cyvatia.xiniu.net.download

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source
import java.io.IOException
import java.net.SocketException

class ProgressResponseBody(
        private val responseBody: ResponseBody,
        private val downloadProgressListener: DownloadProgressListener) : ResponseBody() {

    /**
     * Created on the first source() call and reused afterwards, so the same wrapper and running
     * total serve later calls.
     */
    private var bufferedSource: BufferedSource? = null// 包装完成的BufferedSource
    // 当前读取字节数
    private var bytesRead: Long = 0
    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength() = responseBody.contentLength()

    override fun source(): BufferedSource? {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(responseBody.source().wrapSource())
        }
        return bufferedSource
    }

    private fun Source.wrapSource(): Source =
            // 读取，回调进度
            object : ForwardingSource(this) {//Forwarding 转发
                @Throws(IOException::class)
                override fun read(sink: Buffer, byteCount: Long): Long {
                    var bytesReadT: Long = 0L
                    try {
                        val bytesRead = super.read(sink, byteCount)
                        // Okio returns -1 at end of stream, so nothing is added to the total and
                        // done is reported as true.
                        val finished = bytesRead.toInt() == -1
                        // 每次读取的数据量累加
                        bytesReadT = bytesRead
                        // Example: reads of 8192 then 4000 bytes give totals of 8192 and 12192,
                        // and the final -1 read leaves the total at 12192.
                        this@ProgressResponseBody.bytesRead = this@ProgressResponseBody.bytesRead + if (finished) 0L else bytesRead
                        downloadProgressListener.onProgressUpdate(this@ProgressResponseBody.bytesRead, responseBody.contentLength(), finished)
                        // Gets the raw chunk size, so it receives -1 on the end-of-stream read.
                        downloadProgressListener.onProgress(bytesRead)
                    } catch (e: SocketException) {
                        // A socket error reports progress 0 and then fails the read, so the caller
                        // sees the broken download.
                        downloadProgressListener.onProgress(0L)
                        throw e
                    }
                    return bytesReadT
                }
            }
}
