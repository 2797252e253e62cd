/*
 * Value holder for one circular geofence: a string id, center coordinates and a radius, with
 * equality, hashing and text form all built from those four fields.
 */
package com.evnovik.myparish.geofence

class GeofenceInfo(
    val id: String,
    val latitude: Float,
    val longitude: Float,
    var radius: Float
) {
    /**
     * Folds the fields in the same order equals compares them, multiplying by 31 at each step, so
     * equal objects always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + radius.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeofenceInfo) return false

        if (id != other.id) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (radius != other.radius) return false

        return true
    }

    override fun toString(): String {
        return "GeofenceInfo(id=$id, latitude=$latitude, longitude=$longitude, radius=$radius)"
    }

}
