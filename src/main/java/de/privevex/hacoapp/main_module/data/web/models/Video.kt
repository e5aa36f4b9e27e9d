/*
 * Holds one video entry as Gson reads it from JSON, with its view count, upload date and thumbnail
 * address; placeId may be absent and is then null.
 */
package de.privevex.hacoapp.main_module.data.web.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Video(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("views")
    val views: Int,
    @SerializedName("uploadedAt")
    val uploadedAt: Date,
    @SerializedName("thumbnailUrl")
    val thumbnailUrl: String,
    @SerializedName("placeId")
    val placeId: String?,
)
