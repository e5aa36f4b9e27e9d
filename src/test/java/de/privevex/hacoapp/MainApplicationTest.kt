/*
 * Checks that the application start, run by Robolectric before the test, leaves HacoMainModule a
 * download manager and a database whose video download table is empty.
 */
package de.privevex.hacoapp

import de.privevex.hacoapp.main_module.HacoMainModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
  @Test
  fun startHandsDatabaseAndDownloadManagerToTheModule() {
    assertNotNull(HacoMainModule.downloadManager)
    val database = HacoMainModule.database!!
    assertEquals(emptyList<Any>(), runBlocking { database.videoDownloadDao().getAll() })
  }
}
