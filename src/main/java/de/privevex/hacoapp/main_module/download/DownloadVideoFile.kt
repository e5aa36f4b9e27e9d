/*
 * Locates a download's file as its id plus .mp4 in the app's private downloads directory. The file
 * is opened in append mode, so writing continues after the bytes already there. Size reports the
 * current length, which is 0 before the file exists.
 */
package de.privevex.hacoapp.main_module.download

import android.content.Context
import de.privevex.hacoapp.main_module.data.database.VideoDownload
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class DownloadVideoFile(applicationContext: Context, download: VideoDownload) {

    val downloadsDirectory: File = applicationContext.getDir("downloads", Context.MODE_PRIVATE)

    val file = File(downloadsDirectory, "${download.id}.mp4")

    val path: String
        get() = file.absolutePath

    val size: Long
        get() = file.length()

    @Throws(FileNotFoundException::class)
    fun getOutputStream(): BufferedOutputStream = BufferedOutputStream(
        FileOutputStream(file, true)
    )
}
