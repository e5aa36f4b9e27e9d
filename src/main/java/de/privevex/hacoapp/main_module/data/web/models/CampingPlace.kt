/*
 * Gson model of one camping place, returned in arrays by the list endpoint and singly by the by-id
 * lookup. Each JSON key matches its property name exactly.
 */
package de.privevex.hacoapp.main_module.data.web.models

import com.google.gson.annotations.SerializedName

data class CampingPlace(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("videoId") val videoId: String,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double
)
