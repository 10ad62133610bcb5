/*
 * Copies the content behind a Uri into a "cache" folder under the app's external pictures
 * directory, then passes the target file path to an RxJava observer. The directory is created on
 * the caller's thread before the Observable is built, and the Observable does the copy.
 */
package com.cyvatia.xiniu.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

object FileUtil2 {
    /**
     * 将 uri 指向的内容复制到应用图片目录下的 cache 文件夹中，并回调目标文件路径
     */
    fun copyFromUri(context: Context, uri: Uri, fileName: String, observer: Observer<String>) {
        var dir = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + File.separator + "cache")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // dir now names the target file, with fileName used as given; FileOutputStream overwrites
        // an existing file of that name.
        dir = File(dir.absolutePath + File.separator + fileName)
        // The copy runs on the Schedulers.io() scheduler, and the observer receives the path on the
        // main thread.
        Observable.create<String> { emitter ->
            val inputStream = context.contentResolver.openInputStream(uri)!!
            // If the output file can't be opened, the input stream is closed before the exception
            // leaves create, which hands it to the observer's onError.
            val outputStream = try { FileOutputStream(dir) } catch (e: Exception) { inputStream.close(); throw e }
            val data = ByteArray(1024)
            var length = 0
            try {
                // Copies in 1024-byte chunks until read returns -1, and writes only the number of
                // bytes actually read.
                while ((inputStream.read(data).also { length = it }) != -1) {
                    outputStream.write(data, 0, length)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            } finally {
                // Both streams are closed whether or not the copy failed.
                inputStream.close()
                outputStream.close()
            }
            emitter.onNext(dir.path)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }
}
