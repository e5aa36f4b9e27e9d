/*
 * Pairs a success flag with an array of posts; equals and hashCode go by element contents, so
 * equal arrays match.
 */
package de.privevex.hacoapp.main_module.data.web

data class NewsResponse(
    val success: Boolean,
    val data: Array<PostEntity> = emptyArray()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewsResponse) return false

        if (success != other.success) return false
        // Default array equality checks identity only.
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = success.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }
}
