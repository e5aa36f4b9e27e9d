/*
 * Carries a success flag and an array of videos; equality and hashing use the array elements,
 * keeping equals and hashCode consistent.
 */
package de.privevex.hacoapp.main_module.data.web

import de.privevex.hacoapp.main_module.data.web.models.Video

data class VideoListResponse(
    val success: Boolean,
    val videos: Array<Video> = emptyArray()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoListResponse) return false

        if (success != other.success) return false
        if (!videos.contentEquals(other.videos)) return false

        return true
    }

    override fun hashCode(): Int {
        // The Boolean hash seeds the result before the array's content hash is mixed in.
        var result = success.hashCode()
        result = 31 * result + videos.contentHashCode()
        return result
    }
}
