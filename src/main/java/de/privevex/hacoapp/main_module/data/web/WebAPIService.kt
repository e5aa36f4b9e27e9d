/*
 * Declares the HTTP GET endpoints for videos, playlists, camping places and news; Retrofit
 * generates the implementation, returning Call objects except for the streamed video file.
 */
package de.privevex.hacoapp.main_module.data.web

import de.privevex.hacoapp.main_module.data.web.models.CampingPlace
import de.privevex.hacoapp.main_module.data.web.models.Playlist
import de.privevex.hacoapp.main_module.data.web.models.Post
import de.privevex.hacoapp.main_module.data.web.models.Video

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Streaming

interface WebAPIService {

    @GET("/api/video/list")
    fun getVideoList(): Call<Array<Playlist>>

    @GET("/api/video/{id}")
    fun getVideoListById(@Path("id") id: String): Call<Array<Video>>

    @GET("/api/camping/places")
    fun getCampingPlaces(): Call<Array<CampingPlace>>

    @GET("/api/camping/places/{id}")
    fun getCampingPlaceById(@Path("id") id: String): Call<CampingPlace>

    @GET("/api/news")
    fun getNews(): Call<Array<Post>>

    /**
     * Streaming leaves the body unbuffered so large files can be read incrementally; the default
     * range header asks for only the first byte.
     */
    @Streaming
    @GET("/api/video/{id}/video")
    suspend fun getVideoFile(@Path("id") id: String, @Header("range") range: String = "bytes=0-0"): Response<ResponseBody>
}
