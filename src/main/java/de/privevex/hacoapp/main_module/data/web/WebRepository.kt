/*
 * Exposes the same lookups as single-value Rx streams that wrap results in response objects
 * carrying a success flag.
 */
package de.privevex.hacoapp.main_module.data.web

import io.reactivex.rxjava3.core.Single

interface WebRepository {
    fun getVideoList(): Single<PlaylistListResponse>
    fun getVideoListById(id: String): Single<VideoListResponse>
    fun getCampingPlaces(): Single<CampingPlacesResponse>
    fun getCampingPlaceById(id: String): Single<CampingPlacesResponse>
    fun getNews(): Single<NewsResponse>
}
