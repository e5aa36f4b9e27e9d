/*
 * Pairs a success flag with an array of camping places, comparing and hashing by array contents
 * instead of array identity.
 */
package de.privevex.hacoapp.main_module.data.web

import de.privevex.hacoapp.main_module.data.web.models.CampingPlace

data class CampingPlacesResponse(
    val success: Boolean,
    val campingPlaces: Array<CampingPlace> = emptyArray()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CampingPlacesResponse) return false

        if (success != other.success) return false
        if (!campingPlaces.contentEquals(other.campingPlaces)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = success.hashCode()
        // Combines with the 31 multiplier, matching equals: equal contents give equal hashes.
        result = 31 * result + campingPlaces.contentHashCode()
        return result
    }
}
