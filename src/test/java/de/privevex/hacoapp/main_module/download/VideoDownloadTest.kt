/*
 * Drives the module's download functions against a MockWebServer that serves a fixed random body
 * in byte ranges. WorkManager runs in test mode, so download work runs only when runWork meets its
 * constraints. servedAtMost caps each response and failure rewrites the worker's answers, set per
 * test. The tests cover adding, the notification, listing and deleting; resuming after a partial
 * run; having no download manager; and retries.
 */
package de.privevex.hacoapp.main_module.download

import android.app.Notification
import android.app.NotificationManager
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import de.privevex.hacoapp.awaitEndOrRetry
import de.privevex.hacoapp.main_module.HacoMainModule
import de.privevex.hacoapp.main_module.HacoMainPackage
import de.privevex.hacoapp.main_module.types.DownloadVideoItemRecord
import expo.modules.kotlin.AppContext
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoDownloadTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * Seeded, so the bytes are the same on every run; 700000 bytes are more than two 262144-byte
   * chunks.
   */
  private val bytes = Random(7).nextBytes(700_000)
  /**
   * Caps one response: with 300000, a request for "bytes=0-" gets bytes 0 to 299999 only.
   */
  private var servedAtMost = bytes.size
  /** Turns the worker's answers (not the first byte that adding reads) into a failure. */
  private var failure: (MockResponse) -> MockResponse = { it }
  private val server = MockWebServer()
  private val definition = HacoMainModule().apply { appContext = AppContext(app) }.definition()

  @Before
  fun serveTheVideoInRanges() {
    server.dispatcher = object : Dispatcher() {
      override fun dispatch(request: RecordedRequest): MockResponse {
        val (first, last) = Regex("""bytes=(\d+)-(\d*)""").find(request.getHeader("range")!!)!!.destructured
        val from = first.toInt()
        // An open end means the last byte, 699999; the cap then limits it, so from 0 with
        // servedAtMost 300000 the end is 299999.
        val to = minOf(last.toIntOrNull() ?: (bytes.size - 1), from + servedAtMost - 1)
        val answer = MockResponse().setResponseCode(206)
          .setHeader("content-range", "bytes $from-$to/${bytes.size}")
          .setBody(Buffer().write(bytes, from, to - from + 1))
        // "bytes=0-0" is the probe made while adding, which failure never touches.
        return if (last == "0") answer else failure(answer)
      }
    }
    server.start()
    System.setProperty("hacoapp.api.url", server.url("/").toString())
    // SynchronousExecutor runs the work on the calling thread, and test mode holds constrained
    // work until the test driver meets its constraints.
    WorkManagerTestInitHelper.initializeTestWorkManager(
      app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
  }

  @After
  fun stop() {
    System.clearProperty("hacoapp.api.url")
    server.shutdown()
  }

  private fun call(name: String, vararg args: Any?) = runBlocking { definition.functions[name]!!.body(args.toList()) }

  @Suppress("UNCHECKED_CAST")
  private fun list() = call("downloadGetAllAsync", "") as List<DownloadVideoItemRecord>

  /** Meets the network constraint of the queued download work, as Wi-Fi would, and waits for it. */
  private fun runWork(): WorkInfo {
    val workManager = WorkManager.getInstance(app)
    val end = System.currentTimeMillis() + 10_000
    // Polls up to 10 seconds for the newest unfinished work under the unique name videoDownload.
    var work = workManager.getWorkInfosForUniqueWork("videoDownload").get().lastOrNull { !it.state.isFinished }
    while (work == null && System.currentTimeMillis() < end) {
      Thread.sleep(20)
      work = workManager.getWorkInfosForUniqueWork("videoDownload").get().lastOrNull { !it.state.isFinished }
    }
    // Returns once the work has finished or, after a failed first attempt, waits to be retried.
    WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work!!.id)
    return workManager.awaitEndOrRetry(work.id, 30_000)
  }

  @Test
  fun addDownloadListAndDelete() {
    assertEquals(true, call("downloadAddVideoAsync", "v1", "Bergsee", "t.jpg"))
    // Adding makes one probe request before any work runs.
    assertEquals("bytes=0-0", server.takeRequest().getHeader("range"))
    runWork()
    // The worker's foreground notification, in its channel, with the cancel action.
    val intent = shadowOf(app).nextStartedService
    @Suppress("DEPRECATION")
    val notification = intent.getParcelableExtra<Notification>("KEY_NOTIFICATION")!!
    val channel = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(notification.channelId)
    assertEquals(listOf("hacoapp", "HacoApp", "Abbrechen"), listOf(channel.id, channel.name, notification.actions.single().title))
    assertNotEquals(0, intent.getIntExtra("KEY_NOTIFICATION_ID", 0))

    val record = list().single()
    assertEquals(listOf("v1", "Bergsee", "t.jpg"), listOf(record.id, record.title, record.thumbnailUrl))
    assertEquals(listOf(bytes.size.toLong(), bytes.size.toLong()), listOf(record.size, record.loadedSize))
    assertArrayEquals(bytes, File(record.filePath).readBytes())

    // Deleted and added again before the deleting work runs: the old file is not appended to.
    call("downloadDeleteVideoAsync", "v1")
    call("downloadAddVideoAsync", "v1", "Bergsee", "t.jpg")
    runWork()
    // The same path again; matching bytes means it was written from byte 0, not grown to 1400000
    // bytes.
    assertArrayEquals(bytes, File(record.filePath).readBytes())

    assertEquals(true, call("downloadDeleteVideoAsync", "v1"))
    runWork()
    assertFalse(File(record.filePath).exists())
    assertEquals(emptyList<DownloadVideoItemRecord>(), list())
  }

  @Test
  fun nextStartResumesAfterTheStoredBytes() {
    // The first run then gets a single response of bytes 0 to 299999.
    servedAtMost = 300_000
    call("downloadAddVideoAsync", "v1", "Bergsee", "t.jpg")
    runWork()
    assertEquals(300_000L, list().single().loadedSize)

    servedAtMost = bytes.size
    // Repeats what MainApplication.onCreate does, as on the next start of the app.
    HacoMainPackage().createApplicationLifecycleListeners(app).forEach { it.onCreate(app) }
    runWork()
    // The probe, the first run from 0, and the resume from 300000, the count already stored.
    assertEquals(listOf("bytes=0-0", "bytes=0-", "bytes=300000-"), List(3) { server.takeRequest().getHeader("range") })
    assertArrayEquals(bytes, File(list().single().filePath).readBytes())
  }

  @Test
  fun answersFalseWithoutDownloadManager() {
    // Without a download manager both functions answer false and send not even the probe.
    HacoMainModule.downloadManager = null
    assertEquals(false, call("downloadAddVideoAsync", "v1", "Bergsee", "t.jpg"))
    assertEquals(false, call("downloadDeleteVideoAsync", "v1"))
    assertEquals(0, server.requestCount)
  }

  @Test
  fun failedAttemptsAreRetried() {
    // A failed first attempt leaves the work ENQUEUED again with one attempt counted.
    fun assertRetried() = runWork().let { assertEquals(WorkInfo.State.ENQUEUED to 1, it.state to it.runAttemptCount) }
    call("downloadAddVideoAsync", "v1", "Bergsee", "t.jpg")
    val database = HacoMainModule.database
    HacoMainModule.database = null
    assertRetried()

    HacoMainModule.database = database
    // Every worker answer becomes a 500, while the probe for v2 still gets its 206.
    failure = { MockResponse().setResponseCode(500) }
    call("downloadAddVideoAsync", "v2", "Wasserfall", "w.jpg")
    assertRetried()

    // A connection lost halfway keeps the whole chunks that were stored.
    failure = { it.setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY) }
    call("downloadAddVideoAsync", "v3", "Gipfel", "g.jpg")
    assertRetried()
    val record = list().first { it.id == "v1" }
    // The server cuts the body after half, 350000 of 700000 bytes, so for a body from byte 0 only
    // one whole 262144-byte chunk stays and the other 87856 are dropped.
    assertEquals(listOf(262_144L, 262_144L), listOf(record.loadedSize, File(record.filePath).length()))
  }
}
