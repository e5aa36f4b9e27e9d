/*
 * Runs as a WorkManager coroutine worker in the foreground and processes every stored video
 * download record in turn. Records marked deleted only lose their file. Unfinished records first
 * learn their total size if needed, then fetch the bytes from loadedSize onward and append them to
 * the file. After each chunk the new loadedSize goes to the database, so a later run resumes where
 * this one stopped. The first record that fails ends the pass, and doWork turns that into a retry
 * or a final failure.
 */
package de.privevex.hacoapp.main_module.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import de.privevex.hacoapp.main_module.HacoMainModule
import de.privevex.hacoapp.main_module.data.database.AppDatabase
import de.privevex.hacoapp.main_module.data.database.VideoDownload
import de.privevex.hacoapp.main_module.data.web.WebAPI

import java.io.IOException

class VideoDownloadWorker(context: Context, parameters: WorkerParameters): CoroutineWorker(context, parameters) {
    /**
     * Only createChannel uses this manager.
     */
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override suspend fun doWork(): Result {
        // The worker is promoted to the foreground before any network work starts, so the download
        // notification with its cancel action shows for the whole run.
        setForeground(createForegroundInfo("Video wird heruntergeladen..."))

        val success = fetch()

        return if (!success) {
            // runAttemptCount starts at 0, so attempts 0, 1 and 2 are retried and the fourth run,
            // with a count of 3, gives up.
            if (runAttemptCount >= 3)
                Result.failure()
            else
                Result.retry()
        } else {
            Result.success()
        }
    }

    private suspend fun fetch(): Boolean {
        // Without a database the attempt counts as failed and is retried like a network error.
        val database = HacoMainModule.database ?: return false

        for (download in database.videoDownloadDao().getAll()) {
            setForeground(createForegroundInfo("Video wird heruntergeladen..."))
            // Records are handled in DAO order, and one failure leaves every later record for the
            // next attempt.
            if (!download(database, download))
                return false
        }

        return true
    }

    private suspend fun download(database: AppDatabase, video: VideoDownload): Boolean {
        var downloadVideo = video

        // Only the file is removed here; the record stays in the database and is skipped this way
        // on every pass.
        if (downloadVideo.deleted) {
            val file = DownloadVideoFile(applicationContext, downloadVideo)
            if (file.file.exists()) {
                Log.d("VideoDownloadWorker", "Deleted file for video ${downloadVideo.id}")
                file.file.delete()
            }
            return true
        }

        if (downloadVideo.hasFinished())
            return true

        if (!downloadVideo.isInitialized())
            // The initialized copy is kept in memory only until the first update call below stores
            // it.
            downloadVideo = initializeVideoDownload(downloadVideo)

        val file = DownloadVideoFile(applicationContext, downloadVideo)
        val outputStream = file.getOutputStream()
        try {
            // The range header asks for everything from the saved offset, e.g. loadedSize 1048576
            // gives "bytes=1048576-".
            val response = WebAPI().apiService.getVideoFile(downloadVideo.id, "bytes=${downloadVideo.loadedSize}-")
            if (response.isSuccessful) {
                response.body()?.source()?.run {
                    // request returns true only while a full 256 KiB is buffered, so the loop
                    // writes whole chunks. Once the body ends, the remainder is read below; a 600
                    // KiB body gives two 256 KiB chunks and then 88 KiB.
                    while (this.request(256 * 1024)) {
                        val bytes = this.readByteArray(256 * 1024)
                        outputStream.write(bytes)
                        downloadVideo = downloadVideo.copy(loadedSize = downloadVideo.loadedSize + bytes.size)
                        // Storing progress after every chunk bounds what a crash can lose to one
                        // chunk.
                        database.videoDownloadDao().update(downloadVideo)
                    }
                    val bytes = this.readByteArray()
                    outputStream.write(bytes)
                    downloadVideo = downloadVideo.copy(loadedSize = downloadVideo.loadedSize + bytes.size)
                    database.videoDownloadDao().update(downloadVideo)
                }
            }
        } catch (e: IOException) {
            // Keep the progress written so far and report the attempt as failed
            outputStream.flush()
            Log.d("VideoDownloadWorker", "File size: ${file.size}")
            Log.d("VideoDownloadWorker", "Loaded size: ${downloadVideo.loadedSize}")
            Log.d("VideoDownloadWorker", "Total size: ${downloadVideo.size}")

            // If bytes reached the file but their database update did not, the file length is
            // taken as the true progress.
            if (file.size > downloadVideo.loadedSize) {
                Log.d("VideoDownloadWorker", "Setting loadedSize to fileSize")
                downloadVideo = downloadVideo.copy(loadedSize = file.size)
            }

            database.videoDownloadDao().update(downloadVideo)
            return false
        } finally {
            outputStream.close()
            Log.d("VideoDownloadWorker", "finally called")
            Log.d("VideoDownloadWorker", "File size: ${file.size}")
            Log.d("VideoDownloadWorker", "Loaded size: ${downloadVideo.loadedSize}")
            Log.d("VideoDownloadWorker", "Total size: ${downloadVideo.size}")

            // This runs after success and after the catch block alike. The stream is closed first,
            // so the file size reflects everything written before it is compared.
            if (file.size > downloadVideo.loadedSize) {
                Log.d("VideoDownloadWorker", "Setting loadedSize to fileSize")
                downloadVideo = downloadVideo.copy(loadedSize = file.size)
            }

            database.videoDownloadDao().update(downloadVideo)
        }

        // An attempt that stored no new bytes (an error status or an empty body) counts as failed.
        return downloadVideo.loadedSize > video.loadedSize
    }

    private suspend fun initializeVideoDownload(video: VideoDownload): VideoDownload {
        val service = WebAPI().apiService
        val call = try {
            service.getVideoFile(video.id)
        } catch (e: IOException) {
            // The size stays unknown; the download that follows fails the same way and is retried.
            return video
        }
        // Only the headers are read; closing the unread body frees the connection.
        call.body()?.close()
        val response = call.raw()
        val contentRange = response.header("content-range")
        // A header such as "bytes 0-99/5000" splits at the slash and yields a size of 5000.
        if (response.isSuccessful && contentRange != null && contentRange.contains('/')) {
            return video.copy(size = contentRange.split("/")[1].toLong())
        }

        return video
    }

    private fun createForegroundInfo(progress: String): ForegroundInfo {
        val id = "hacoapp"
        val title = "HacoApp"
        val cancel = "Abbrechen"
        val cancelIntent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(getId())

        createChannel()

        val notification = NotificationCompat.Builder(applicationContext, id)
            .setContentTitle(title)
            .setTicker(title)
            .setContentText(progress)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setOngoing(true)
            .addAction(android.R.drawable.ic_delete, cancel, cancelIntent)
            .build()

        // The fixed notification id 1 makes each setForeground call replace the same notification.
        return ForegroundInfo(1, notification)
    }

    private fun createChannel() {
        // Notification channels exist only from Android O onward.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            // Keine Notification Channel für alte Android-Versionen
            return
        }


        val id = "hacoapp"
        val title = "HacoApp"
        val description = "Standard-Mitteilungen"
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        val channel = NotificationChannel(id, title, importance)
        channel.description = description

        // Calling this on every foreground update is harmless, because creating a channel whose id
        // already exists does not add a second channel.
        notificationManager.createNotificationChannel(channel)
    }
}
