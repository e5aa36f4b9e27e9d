/*
 * Room access to the video_download table, mostly as suspend functions plus one change-tracking
 * Flow.
 */
package de.privevex.hacoapp.main_module.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import kotlinx.coroutines.flow.Flow

@Dao
interface VideoDownloadDao {
  @Query("SELECT * FROM video_download")
  suspend fun getAll(): List<VideoDownload>

  @Query("SELECT * FROM video_download")
  fun getAllFlow(): Flow<List<VideoDownload>>

  /**
   * Rows with size 0 and loaded_size 0 are excluded here, although hasFinished reports them as not
   * finished.
   */
  @Query("SELECT * FROM video_download WHERE size != loaded_size")
  suspend fun getAllUnfinished(): List<VideoDownload>

  @Query("SELECT * FROM video_download WHERE id = :id")
  suspend fun getById(id: String): VideoDownload

  /**
   * REPLACE overwrites any row with the same id instead of failing.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(videoDownload: VideoDownload): Long

  @Update
  suspend fun update(videoDownload: VideoDownload)

  @Delete
  suspend fun delete(videoDownload: VideoDownload)
}
