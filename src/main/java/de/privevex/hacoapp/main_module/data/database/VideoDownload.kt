/*
 * Room row for one download, tracking its total size and the bytes loaded so far; size 0 means the
 * total is not yet known.
 */
package de.privevex.hacoapp.main_module.data.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "video_download")
data class VideoDownload(
  @PrimaryKey val id: String,
  @ColumnInfo(name = "title") var title: String,
  @ColumnInfo(name = "thumbnail_url") var thumbnailUrl: String,
  @ColumnInfo(name = "deleted") var deleted: Boolean = false,
  @ColumnInfo(name = "size") var size: Long = 0,
  @ColumnInfo(name = "loaded_size") var loadedSize: Long = 0
) {
  fun isInitialized(): Boolean {
    return size != 0L
  }

  /**
   * A size of 500 with loadedSize 500 counts as finished; size 0 never does, whatever loadedSize
   * holds.
   */
  fun hasFinished(): Boolean {
    return isInitialized() && size <= loadedSize
  }
}
