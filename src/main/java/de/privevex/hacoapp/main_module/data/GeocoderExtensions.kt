package de.privevex.hacoapp.main_module.data

import android.location.Geocoder

import io.reactivex.rxjava3.core.Single

import java.io.IOException

fun Geocoder.resolveAsync(
  latitude: Double,
  longitude: Double
): Single<String> {
  return Single.create { emitter ->
    try {
      @Suppress("DEPRECATION")
      val addresses = getFromLocation(latitude, longitude, 1)
      // An empty or missing result (no geocoding backend) yields a fixed placeholder text instead
      // of an error.
      if (addresses.isNullOrEmpty()) {
        emitter.onSuccess("Keine Adresse bekannt.")
        return@create
      }
      emitter.onSuccess(addresses.first().getAddressLine(0))
    } catch (exc: IOException) {
      // I/O failures produce an empty string, so subscribers never get onError for them.
      emitter.onSuccess("")
    }
  }
}
