/*
 * States a downloadable file moves through: waiting, downloading, then failed, succeeded or
 * paused.
 */
package com.cyvatia.xiniu.net.download

enum class DownloadFileBeanState(value: Int) {
    /**
     * 等待下载
     */
    WAITTODOWNLOAD(1),

    /**
     * 下载中
     */
    DOWNLOADING(2),

    /**
     * 下载失败
     */
    DOWNLOADFAIL(3),

    /**
     * 下载成功
     */
    DOWNLOADSUCCESS(4),

    /**
     * 暂停下载
     */
    PAUSEDOWNLOAD(5)
}
