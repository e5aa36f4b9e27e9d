/*
 * Builds a Retrofit client that parses JSON through Gson and exposes the generated service.
 */
package de.privevex.hacoapp.main_module.data.web

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WebAPI{
    var apiService: WebAPIService = Retrofit.Builder()
        .baseUrl(System.getProperty("hacoapp.api.url", "https://videoapp.example"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(WebAPIService::class.java)
}
