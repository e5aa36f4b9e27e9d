/*
 * Points WebRepositoryImpl at a MockWebServer through the hacoapp.api.url system property; the
 * server answers from its queue in order. One test checks how news and a camping place map,
 * including a missing image. The other checks that an HTTP 404 and a dropped connection come back
 * as unsuccessful responses rather than errors.
 */
package de.privevex.hacoapp.main_module.data.web

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebRepositoryImplTest {
  private val server = MockWebServer()

  @Before
  fun pointTheAppAtTheServer() {
    server.start()
    // The repository is created after this in each test, so its requests go to this server.
    System.setProperty("hacoapp.api.url", server.url("/").toString())
  }

  @After
  fun stop() {
    System.clearProperty("hacoapp.api.url")
    server.shutdown()
  }

  @Test
  fun mapsNewsAndOnePlace() {
    server.enqueue(MockResponse().setBody("""[
      {"id":"n1","date":"2025-08-01T12:00:00Z","title":"T","message":"M","image":{"url":"u.jpg","width":640,"height":360}},
      {"id":"n2","date":"2025-08-05T09:00:00Z","title":"T2","message":"M2","image":null}]"""))
    server.enqueue(MockResponse().setBody(
      """{"id":"p1","name":"N","description":"D","videoId":"v1","thumbnailUrl":"t","latitude":54.1,"longitude":11.9}"""))
    val repository = WebRepositoryImpl()

    val news = repository.getNews().blockingGet()
    assertTrue(news.success)
    // A null image maps to an empty URL and a 0 by 0 size.
    assertEquals(listOf("u.jpg", ""), news.data.map { it.previewImageUrl })
    assertEquals(listOf(640 to 360, 0 to 0), news.data.map { it.previewImageWidth to it.previewImageHeight })
    assertEquals(1754049600000L, news.data[0].date.time)

    val places = repository.getCampingPlaceById("p1").blockingGet()
    assertTrue(places.success)
    assertEquals(listOf("p1"), places.campingPlaces.map { it.id })
    // The first recorded request is the news call; skipping it leaves the place request.
    server.takeRequest()
    assertEquals("/api/camping/places/p1", server.takeRequest().path)
  }

  @Test
  fun answersUnsuccessfulOnHttpErrorAndDroppedConnection() {
    server.enqueue(MockResponse().setResponseCode(404))
    server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
    val repository = WebRepositoryImpl()

    assertEquals(CampingPlacesResponse(false), repository.getCampingPlaceById("nope").blockingGet())
    // The connection dropped at start gives success false and no videos instead of an error from
    // blockingGet.
    val videos = repository.getVideoListById("pl1").blockingGet()
    assertFalse(videos.success)
    assertEquals(0, videos.videos.size)
  }
}
