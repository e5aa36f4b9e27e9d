/*
 * Calls HacoMainModule's function bodies and view props as a host would, recording sent events in
 * events. Each definition() call builds a fresh module, optionally with a null React context.
 * geocode drives geocodeResolveAsync through a promise and idles the main looper until it settles.
 * ShadowDeviceGeocoder sets the address lines that the device geocoder answers.
 */
package de.privevex.hacoapp.main_module

import android.os.Looper
import de.privevex.hacoapp.ShadowDeviceGeocoder
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceGeocoder::class])
class HacoMainModuleTest {
  private val events = mutableListOf<Pair<String, Map<String, Any?>?>>()

  private fun definition(withContext: Boolean = true) = HacoMainModule().apply {
    // A null React context is what makes geocodeResolveAsync reject with context_null.
    appContext = AppContext(if (withContext) RuntimeEnvironment.getApplication() else null) { name, body ->
      events.add(name to body)
    }
  }.definition()

  private fun geocode(withContext: Boolean = true): String {
    var answer = "unsettled"
    val promise = object : Promise {
      override fun resolve(value: Any?) { answer = "resolved $value" }
      override fun reject(code: String, message: String?, cause: Throwable?) { answer = "rejected $code" }
    }
    runBlocking { definition(withContext).functions["geocodeResolveAsync"]!!.body(listOf(52.5, 13.4, promise)) }
    val end = System.currentTimeMillis() + 5_000
    // The promise may settle later on the main thread; if it is still unsettled after 5 seconds,
    // "unsettled" is returned.
    while (answer == "unsettled" && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(5)
    }
    return answer
  }

  @Test
  fun basicsForJavaScript() {
    val definition = definition()
    assertEquals(Math.PI, definition.constants["PI"])
    assertEquals("Hello world! 👋", runBlocking { definition.functions["hello"]!!.body(emptyList()) })
    runBlocking { definition.functions["setValueAsync"]!!.body(listOf("x")) }
    assertEquals(listOf("onChange" to mapOf("value" to "x")), events)
  }

  @Test
  fun viewAppliesItsNameProp() {
    val view = definition().view!!
    assertEquals(HacoMainModuleView::class, view.viewClass)
    // Passes as long as applying the name prop does not throw.
    view.props["name"]!!(HacoMainModuleView(RuntimeEnvironment.getApplication(), AppContext(null)), "Haco")
  }

  @Test
  fun geocodeResolvesTheFirstAddressLine() {
    ShadowDeviceGeocoder.addressLines = listOf("Unter den Linden 1, Berlin", "second")
    // Only the first line comes back, as resolveAsync asks for one result.
    assertEquals("resolved Unter den Linden 1, Berlin", geocode())
    ShadowDeviceGeocoder.addressLines = emptyList()
    assertEquals("resolved Keine Adresse bekannt.", geocode())
    ShadowDeviceGeocoder.addressLines = null
    // Null, as from a device without a geocoding backend, also resolves to the placeholder rather
    // than rejecting.
    assertEquals("resolved Keine Adresse bekannt.", geocode())
    assertEquals("rejected context_null", geocode(withContext = false))
  }
}
