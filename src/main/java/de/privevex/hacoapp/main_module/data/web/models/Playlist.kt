/*
 * Gson model of a playlist whose videos arrive inline, next to a separate videoCount field. Gson
 * parses uploadedAt into a java.util.Date.
 */
package de.privevex.hacoapp.main_module.data.web.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Playlist(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("videoCount") val videoCount: Int,
    @SerializedName("videos") val videos: List<Video>,
    @SerializedName("uploadedAt") val uploadedAt: Date,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String
)
