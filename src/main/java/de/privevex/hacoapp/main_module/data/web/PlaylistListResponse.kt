/*
 * Holds a success flag and an array of playlists, defaulting to empty, with content-based equality
 * so copies with equal elements compare equal.
 */
package de.privevex.hacoapp.main_module.data.web

import de.privevex.hacoapp.main_module.data.web.models.Playlist

data class PlaylistListResponse(
    val success: Boolean,
    val playlists: Array<Playlist> = emptyArray()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaylistListResponse) return false

        if (success != other.success) return false
        // Empty default arrays compare equal here.
        if (!playlists.contentEquals(other.playlists)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = success.hashCode()
        result = 31 * result + playlists.contentHashCode()
        return result
    }
}
