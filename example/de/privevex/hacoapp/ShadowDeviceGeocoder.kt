package de.privevex.hacoapp

import android.location.Address
import android.location.Geocoder
import java.util.Locale
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

/**
 * The device's geocoder backend, which can't be had here. Robolectric's own Geocoder keeps its
 * answer per instance and the module creates its own, so this one answers every instance with
 * the address lines given, or with no list (null) as a device without a geocoding backend does.
 */
@Implements(Geocoder::class)
class ShadowDeviceGeocoder {
  companion object {
    var addressLines: List<String>? = emptyList()

    @Resetter
    @JvmStatic
    fun reset() {
      addressLines = emptyList()
    }
  }

  @Implementation
  protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address>? =
    addressLines?.take(maxResults)?.map { line -> Address(Locale.GERMANY).apply { setAddressLine(0, line) } }
}
