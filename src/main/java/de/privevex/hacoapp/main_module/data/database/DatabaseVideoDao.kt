/*
 * Room queries over the video table, offered as suspend functions, a Flow that re-emits the full
 * list when the table changes, a blocking read and an RxJava Maybe.
 */
package de.privevex.hacoapp.main_module.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import io.reactivex.rxjava3.core.Maybe

import kotlinx.coroutines.flow.Flow

@Dao
interface DatabaseVideoDao {
  @Query("SELECT * FROM video")
  suspend fun getAll(): List<DatabaseVideo>

  @Query("SELECT * FROM video")
  fun getAllFlow(): Flow<List<DatabaseVideo>>

  @Query("SELECT * FROM video WHERE id = :id")
  suspend fun getById(id: String): DatabaseVideo

  @Query("SELECT * FROM video WHERE id = :id")
  fun getByIdSync(id: String): DatabaseVideo

  /**
   * The Maybe completes empty when no row matches the id, rather than emitting an error.
   */
  @Query("SELECT * FROM video WHERE id = :id")
  fun getByIdAsMaybe(id: String): Maybe<DatabaseVideo>

  @Insert
  suspend fun insert(video: DatabaseVideo)

  @Update
  suspend fun update(video: DatabaseVideo)

  @Delete
  suspend fun delete(video: DatabaseVideo)
}
