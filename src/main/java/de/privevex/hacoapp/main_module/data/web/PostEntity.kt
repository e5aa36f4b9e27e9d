/*
 * Immutable post record holding a date, title, nullable message and a preview image URL with its
 * width and height.
 */
package de.privevex.hacoapp.main_module.data.web

import java.util.Date

data class PostEntity(
    val id: String,
    val date: Date,
    val title: String,
    val message: String?,
    val previewImageUrl: String,
    val previewImageWidth: Int,
    val previewImageHeight: Int
)
