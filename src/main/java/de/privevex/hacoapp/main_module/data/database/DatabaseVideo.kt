/*
 * Room row for the video table; title is stored under the column videoTitle, and placeId is the
 * only nullable column.
 */
package de.privevex.hacoapp.main_module.data.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "video")
data class DatabaseVideo (
  @PrimaryKey val id: String,

  @ColumnInfo(name = "videoTitle") var title: String,
  @ColumnInfo(name = "thumbnailUrl") var thumbnailUrl: String,
  @ColumnInfo(name = "viewCount") var viewCount: Long,
  @ColumnInfo(name = "placeId") var placeId: String?,
)
