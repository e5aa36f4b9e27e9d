/*
 * Gson model of an attached image, holding its url plus width and height.
 */
package de.privevex.hacoapp.main_module.data.web.models

import com.google.gson.annotations.SerializedName

data class Attachment(
    @SerializedName("url") val url: String,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int
)
