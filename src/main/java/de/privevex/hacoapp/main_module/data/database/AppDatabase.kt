/*
 * Room database over the video and video_download tables at schema version 2, with one DAO per
 * table.
 */
package de.privevex.hacoapp.main_module.data.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [DatabaseVideo::class, VideoDownload::class], version = 2)
abstract class AppDatabase : RoomDatabase() {
  abstract fun videoDao(): DatabaseVideoDao
  abstract fun videoDownloadDao(): VideoDownloadDao
}
