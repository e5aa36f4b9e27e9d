/*
 * Holds one post as Gson reads it from JSON, each field under the same key; the image attachment
 * may be null.
 */
package de.privevex.hacoapp.main_module.data.web.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Post(
    @SerializedName("id")
    val id: String,
    @SerializedName("date")
    val date: Date,
    @SerializedName("title")
    val title: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("image")
    val image: Attachment?,
)
