/*
 * Wraps each call to the remote web API in an RxJava Single and converts the outcome into a
 * response object that carries a success flag. Every method takes the same path: create the
 * Single, enqueue the Retrofit call, and emit exactly one value from the callback. Errors are
 * never signalled through onError. A transport failure and a missing body both produce a success
 * flag of false, so subscribers must check the flag rather than rely on an error handler. The only
 * state the methods share is the webAPI instance created with the repository.
 */
package de.privevex.hacoapp.main_module.data.web

import de.privevex.hacoapp.main_module.data.web.models.CampingPlace
import de.privevex.hacoapp.main_module.data.web.models.Playlist
import de.privevex.hacoapp.main_module.data.web.models.Post
import de.privevex.hacoapp.main_module.data.web.models.Video
import io.reactivex.rxjava3.core.Single
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WebRepositoryImpl : WebRepository {

    /**
     * Each repository creates its own WebAPI, and every method below reaches the server only
     * through its apiService.
     */
    private val webAPI = WebAPI()

    /**
     * This is the only endpoint whose items are reshaped: each Post becomes a PostEntity, with its
     * optional image flattened into url, width and height.
     */
    override fun getNews(): Single<NewsResponse> {
        return Single.create<NewsResponse> { single ->
            webAPI.apiService.getNews().enqueue(object : Callback<Array<Post>> {
                override fun onResponse(call: Call<Array<Post>>?, response: Response<Array<Post>>?) {
                    // Retrofit's body() is null for non-2xx responses, so HTTP error codes fall
                    // into the else branch together with empty bodies.
                    if (response?.body() != null) {
                        single.onSuccess(NewsResponse(true, response.body()!!.map {
                            PostEntity(
                                it.id,
                                it.date,
                                it.title,
                                it.message,
                                it.image?.url ?: "",
                                it.image?.width ?: 0,
                                it.image?.height ?: 0
                            )
                        }.toTypedArray()))
                    } else {
                        // An HTTP error here and a transport failure below both produce the same
                        // false, empty result, so callers cannot tell them apart.
                        single.onSuccess(NewsResponse(false, arrayOf()))
                    }
                }

                override fun onFailure(call: Call<Array<Post>>?, t: Throwable?) {
                    // The Throwable is discarded and the Single still completes with success, so a
                    // subscriber's error path is never reached from this method.
                    single.onSuccess(NewsResponse(false, arrayOf()))
                }
            })
        }
    }

    /**
     * The server's array is passed through unchanged. In the false case the one-argument
     * constructor is used, so the places value comes from CampingPlacesResponse's own default.
     */
    override fun getCampingPlaces(): Single<CampingPlacesResponse> {
        return Single.create<CampingPlacesResponse> { single ->
            webAPI.apiService.getCampingPlaces().enqueue(object : Callback<Array<CampingPlace>> {
                override fun onResponse(call: Call<Array<CampingPlace>>?, response: Response<Array<CampingPlace>>?) {
                    if (response?.body() != null) {
                        val places = response.body()!!
                        single.onSuccess(CampingPlacesResponse(true, places))
                    } else {
                        single.onSuccess(CampingPlacesResponse(false))
                    }
                }

                override fun onFailure(call: Call<Array<CampingPlace>>?, t: Throwable?) {
                    single.onSuccess(CampingPlacesResponse(false))
                }
            })
        }
    }

    /**
     * This lookup reuses the list response type by wrapping the single place in a one-element
     * array. Callers therefore read it like any list result that has one entry.
     */
    override fun getCampingPlaceById(id: String): Single<CampingPlacesResponse> {
        return Single.create<CampingPlacesResponse> { single ->
            webAPI.apiService.getCampingPlaceById(id).enqueue(object : Callback<CampingPlace> {
                override fun onResponse(call: Call<CampingPlace>?, response: Response<CampingPlace>?) {
                    if (response?.body() != null) {
                        val place = response.body()!!
                        single.onSuccess(CampingPlacesResponse(true, arrayOf(place)))
                    } else {
                        single.onSuccess(CampingPlacesResponse(false))
                    }
                }

                override fun onFailure(call: Call<CampingPlace>?, t: Throwable?) {
                    single.onSuccess(CampingPlacesResponse(false))
                }
            })
        }
    }

    /**
     * Playlists are passed through exactly as Gson parsed them, including each playlist's inline
     * video list.
     */
    override fun getVideoList(): Single<PlaylistListResponse> {
        return Single.create<PlaylistListResponse> { single ->
            webAPI.apiService.getVideoList().enqueue(object : Callback<Array<Playlist>> {
                override fun onResponse(call: Call<Array<Playlist>>?, response: Response<Array<Playlist>>?) {
                    if (response?.body() != null) {
                        val playlists = response.body()!!
                        single.onSuccess(PlaylistListResponse(true, playlists))
                    } else {
                        single.onSuccess(PlaylistListResponse(false))
                    }
                }

                override fun onFailure(call: Call<Array<Playlist>>?, t: Throwable?) {
                    single.onSuccess(PlaylistListResponse(false))
                }
            })
        }
    }

    /**
     * Fetches the videos for the given id and passes the parsed array through unchanged, with the
     * same false-on-any-failure rule as the other methods.
     */
    override fun getVideoListById(id: String): Single<VideoListResponse> {
        return Single.create<VideoListResponse> { single ->
            webAPI.apiService.getVideoListById(id).enqueue(object : Callback<Array<Video>> {
                override fun onResponse(call: Call<Array<Video>>?, response: Response<Array<Video>>?) {
                    if (response?.body() != null) {
                        val videos = response.body()!!
                        single.onSuccess(VideoListResponse(true, videos))
                    } else {
                        single.onSuccess(VideoListResponse(false))
                    }
                }

                override fun onFailure(call: Call<Array<Video>>?, t: Throwable?) {
                    single.onSuccess(VideoListResponse(false))
                }
            })
        }
    }
}
