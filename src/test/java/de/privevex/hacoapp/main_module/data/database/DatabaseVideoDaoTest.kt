/*
 * Runs the video DAO of the database set up at application start through insert, each read
 * variant, an update seen by a Flow, and delete.
 */
package de.privevex.hacoapp.main_module.data.database

import de.privevex.hacoapp.main_module.HacoMainModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseVideoDaoTest {
  private val dao = HacoMainModule.database!!.videoDao()
  private val video = DatabaseVideo("v1", "Bergsee", "t.jpg", 3, null)

  @Test
  fun keepsTheVideoTable() = runBlocking {
    dao.insert(video)
    assertEquals(listOf(video), dao.getAll())
    assertEquals(video, dao.getById("v1"))
    assertEquals(video, dao.getByIdSync("v1"))
    assertEquals(video, dao.getByIdAsMaybe("v1").blockingGet())
    // An unknown id completes the Maybe empty, so blockingGet gives null.
    assertNull(dao.getByIdAsMaybe("nope").blockingGet())

    val changed = video.copy(title = "Bergsee im Winter", viewCount = 4)
    val emissions = async { dao.getAllFlow().take(2).toList() }
    // Suspending here lets the async collector start and take its first emission before the
    // update, so its second emission is the changed table.
    dao.getAllFlow().first()
    dao.update(changed)
    assertEquals(listOf(changed), emissions.await().last())
    assertEquals(changed, dao.getByIdSync("v1"))

    dao.delete(changed)
    assertEquals(emptyList<DatabaseVideo>(), dao.getAll())
  }
}
