/*
 * Records video downloads in the database and leaves the transfer itself to a background job.
 * Adding a video first looks up any existing row. It then asks the API for the file to learn its
 * total size from the content-range header, stores the row and schedules work. Deleting only flags
 * the row and clears its sizes before scheduling. Both paths end in resumeDownloads, which
 * enqueues a single unique job named videoDownload that needs an unmetered network and replaces
 * any job of that name.
 */
package de.privevex.hacoapp.main_module.download

import android.app.Application
import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import de.privevex.hacoapp.main_module.data.database.AppDatabase
import de.privevex.hacoapp.main_module.data.database.VideoDownload
import de.privevex.hacoapp.main_module.data.web.WebAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadManager(
    private val application: Application,
    private val database: AppDatabase,
) {

    /**
     * Returns without change when a row for the id exists and is not deleted, so adding the same
     * video twice keeps one row.
     */
    suspend fun addVideo(id: String, title: String, thumbnailUrl: String) =
        withContext(Dispatchers.IO) {
            val existingDownload = database.videoDownloadDao().getById(id)
            if (existingDownload?.deleted == false) {
                Log.d("DownloadManager", "Video $id: Already added")
                return@withContext
            } else {
                Log.d("DownloadManager", "Video $id: Should be added")
            }
            val videoDownload: VideoDownload
            // A soft-deleted row is revived with its stored fields, not the title and thumbnail
            // passed in. Its loadedSize is 0, so a file that the deleting work has not removed yet
            // goes now, and the download starts anew.
            val isUpdate = if (existingDownload != null && existingDownload.deleted) {
                videoDownload = existingDownload.copy(deleted = false)
                DownloadVideoFile(application, videoDownload).file.delete()
                true
            } else {
                videoDownload = VideoDownload(id, title, thumbnailUrl)
                false
            }
            // Only the response headers are used here; the body is closed unread.
            val response = WebAPI().apiService.getVideoFile(id).also { it.body()?.close() }.raw()
            Log.d(
                "DownloadManager",
                "Video $id: success=${response.isSuccessful}"
            )
            if (response.isSuccessful) {
                // The total file size follows the slash in the content-range header
                response.header("content-range")?.let { format ->
                    if (format.contains('/')) {
                        // For a header such as bytes 0-0/5000 the size becomes 5000; a part after
                        // the slash that is not a number throws NumberFormatException. Without a
                        // successful response or the header, size is not set here.
                        videoDownload.size = format.split("/")[1].toLong()
                    }
                }
            }
            // A revived row is deleted and inserted again, so the stored row is replaced by the
            // copy with deleted false and any new size.
            if (isUpdate) {
                database.videoDownloadDao().delete(videoDownload)
                database.videoDownloadDao().insert(videoDownload)
            } else {
                database.videoDownloadDao().insert(videoDownload)
            }
            resumeDownloads()
        }

    /**
     * Only marks the row deleted with zero sizes; the file on disk is not touched here.
     */
    suspend fun deleteVideo(id: String) = withContext(Dispatchers.IO) {
        val download = database.videoDownloadDao().getById(id)
        if (download == null) {
            Log.d("DownloadManager", "Video $id: Not there")
            return@withContext
        } else {
            Log.d("DownloadManager", "Video $id: Should be deleted")
        }
        database.videoDownloadDao().update(
            download.copy(
                deleted = true,
                size = 0L,
                loadedSize = 0L
            )
        )
        // Passing true enqueues the work even when no download is unfinished.
        resumeDownloads(true)
    }

    suspend fun resumeDownloads(deleted: Boolean = false) {
        val workRequest = OneTimeWorkRequest.Builder(VideoDownloadWorker::class.java)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.UNMETERED)
                    .build()
            )
            .build()
        // With deleted set, the work is enqueued without checking the database. Otherwise it is
        // enqueued only when getAllUnfinished returns rows, so an existing job is not replaced
        // when nothing is left to load.
        if (deleted) {
            WorkManager.getInstance(application.applicationContext)
                .enqueueUniqueWork(
                    "videoDownload",
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
        } else {
            val unfinishedDownloads = database.videoDownloadDao().getAllUnfinished()
            if (unfinishedDownloads.isEmpty()) {
                return
            } else {
                WorkManager.getInstance(application.applicationContext)
                    .enqueueUniqueWork(
                        "videoDownload",
                        ExistingWorkPolicy.REPLACE,
                        workRequest
                    )
            }
        }
    }
}
