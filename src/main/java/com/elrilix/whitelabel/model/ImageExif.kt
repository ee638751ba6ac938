/*
 * Holds the latitude, longitude and date of a picture, each possibly null, and compares by value.
 */
package com.elrilix.whitelabel.model

data class ImageExif(
        val latitude: Double?,
        val longitude: Double?,
        val dateTime: ISO8601Date?
) {
    /**
     * Two instances are equal only when all three fields match, with null equal to null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageExif) return false

        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (dateTime != other.dateTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields contribute 0, and each step multiplies by 31 before adding the next field.
        var result = latitude?.hashCode() ?: 0
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (dateTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ImageExif(latitude=$latitude, longitude=$longitude, dateTime=$dateTime)"
    }
}
