/*
 * Church holds a parish record that Gson fills from the JSON keys named in its annotations. Most
 * properties are raw values with private setters. The getters derive values from them on each
 * read: a default language code, a formatted address, a name-and-zip label capped at 36
 * characters, brand colors with fallback resources, and the straight-line distance in miles from a
 * device Location. Equality and hashing use only id, so two instances with the same id compare
 * equal even when their other fields differ.
 */
package com.evnovik.myparish.model

import com.google.gson.annotations.SerializedName

import android.graphics.Color
import android.location.Location

import androidx.core.content.ContextCompat

import com.evnovik.myparish.App
import com.evnovik.myparish.R

import timber.log.Timber

class Church(@SerializedName("id") val id: Int, @SerializedName("name") val name: String) {

    @SerializedName("supported_languages")
    var supportedLanguages: List<Language>? = null
        private set

    @SerializedName("dashboard_modules")
    val dashboardModules: List<DashboardModule> = ArrayList()

    @SerializedName("is_published")
    val isPublished: Boolean? = false

    @SerializedName("short_name")
    private var shortNameText: String? = null

    @SerializedName("primary_color")
    private var primaryColorText: String? = null

    @SerializedName("secondary_color")
    private var secondaryColorText: String? = null

    @SerializedName("street_address")
    var streetAddress: String? = null
        private set

    @SerializedName("city")
    var city: String? = null
        private set

    @SerializedName("state")
    var state: String? = null
        private set

    @SerializedName("zip_code")
    var zipCode: String? = null
        private set

    @SerializedName("latitude")
    var latitude: Float? = null
        private set

    @SerializedName("longitude")
    var longitude: Float? = null
        private set

    @SerializedName("bulletin_id")
    var bulletinId: String? = null
        private set

    @SerializedName("background_image_url")
    var backgroundImageUrl: String? = null
        private set

    @SerializedName("diocese_id")
    var dioceseId: Int? = null
        private set

    @SerializedName("diocese")
    var diocese: Diocese? = null
        private set

    @SerializedName("enable_diocese_giving")
    val enableDioceseGiving: Boolean? = isPublished

    @SerializedName("featured_events_listed_last")
    val featuredEventsListedLast: Boolean? = enableDioceseGiving

    @SerializedName("admins")
    var admins: List<Int>? = null
        private set

    @SerializedName("social")
    var socialInfoList: List<SocialInfo> = ArrayList()

    @SerializedName("giving_title")
    var givingTitle: String? = null
        private set

    @SerializedName("giving_description")
    var givingDescription: String? = null
        private set

    @SerializedName("tithe_link")
    var titheLink: String? = null
        private set

    @SerializedName("calendar_link")
    var calendarLink: String? = null
        private set

    @SerializedName("news_link")
    var newsLink: String? = null
        private set

    @SerializedName("display_email")
    var displayEmail: String? = null
        private set

    @SerializedName("display_phone")
    var displayPhone: String? = null
        private set

    @SerializedName("display_website")
    var displayWebsite: String? = null
        private set

    @SerializedName("giving_links")
    val givingInfoList: List<GivingInfo> = ArrayList()

    @SerializedName("diocese_giving_links")
    val dioceseGivingInfoList: List<GivingInfo> = ArrayList()

    val defaultLanguageCode: String
        get() = supportedLanguages?.first { it.isDefault == true }?.languageCode ?: "en"

    @Throws(LocationException::class)
    fun getDistanceToChurchInMiles(location: Location?): Float {
        // The inputs are checked in order, and each missing one throws LocationException with its
        // own message instead of returning a misleading distance.
        location ?: throw LocationException("location is null")
        val location2Latitude = latitude ?: throw LocationException("Church's latitude is null")
        val location2Longitude = longitude ?: throw LocationException("Church's longitude is null")

        // Only the coordinates of this Location are read by distanceTo.
        val location2 = Location("").apply {
            latitude = location2Latitude.toDouble()
            longitude = location2Longitude.toDouble()
        }

        // distanceTo yields meters, so the result is converted. For example, 1609.34 m times
        // 0.000621371 gives about 1.0 mile.
        return location.distanceTo(location2) * METERS_TO_MILES
    }

    val fullAddress: String
        get() {
            // Each present part carries its own trailing separator. For example, a street of "1
            // Main St", a null city, a state of "TX" and a zip of "75001" give "1 Main St, TX
            // 75001".
            val street = if (streetAddress.isNullOrBlank()) "" else "$streetAddress, "
            val city = if (city.isNullOrBlank()) "" else "$city, "
            val state = if (state.isNullOrBlank()) "" else "$state "
            val zip = if (zipCode.isNullOrBlank()) "" else zipCode
            return street + city + state + zip
        }

    val nameAndZip: String
        get() {
            // The label is capped at 36 characters. Take a 40-character name and a zip of "12345":
            // the label is 47 characters, 11 over the cap, so 40 - 11 - 3 = 26 name characters are
            // kept. Adding "..., 12345" brings it back to 36.
            var approxLen = "$name${if (zipCode.isNullOrBlank()) "" else ", $zipCode"}"
            if (approxLen.length > 36) {
                val nameDesiredLen = name.length - (approxLen.length - 36) - 3
                // Without a zip, only "..." is appended. A 40-character name keeps 33 characters,
                // for a total of 36.
                approxLen = name.substring(0, nameDesiredLen).trim() + if (zipCode.isNullOrBlank()) "..." else "..., $zipCode"
            }
            return approxLen
        }

    val primaryColor: Int
        get() = try {
            // The text is reparsed on every read. Any exception, such as from null or unrecognised
            // text, falls back to the app's green color resource, resolved through App.instance.
            Color.parseColor(primaryColorText)
        } catch (exception: Exception) {
            Timber.d(
                exception,
                "Church primary color couldn't be parsed, value=[$primaryColorText]"
            )
            ContextCompat.getColor(App.instance, R.color.myparish_green)
        }

    val secondaryColor: Int
        get() = try {
            // This mirrors primaryColor but falls back to the darker green resource.
            Color.parseColor(secondaryColorText)
        } catch (exception: Exception) {
            Timber.d(
                exception,
                "Church secondary color couldn't be parsed, value=[$secondaryColorText]"
            )
            ContextCompat.getColor(App.instance, R.color.myparish_green_darker)
        }

    val shortName: String
        get() = if (shortNameText.isNullOrBlank()) name else shortNameText!!

    override fun equals(other: Any?): Boolean {
        // Only id is compared, and hashCode returns id to stay consistent with this. Sets and maps
        // therefore treat churches with the same id as one entry, whatever their other fields
        // hold.
        return other is Church && other.id == id
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "$id - $name"
    }

    /**
     * getDistanceToChurchInMiles throws this when the device location or either church coordinate
     * is absent.
     */
    class LocationException(detailMessage: String) : Exception(detailMessage)

    /**
     * This wrapper holds a list of churches read from a JSON object, mapped by the field name
     * churches.
     */
    class Churches {
        var churches: List<Church>? = null
            private set
    }

    /**
     * Only an entry whose isDefault is true is used by defaultLanguageCode.
     */
    data class Language(val id: Int, val isDefault: Boolean?, val languageCode: String?, val englishName: String?, val localizedName: String?)

    companion object {
        @JvmField
        val BLANK = Church(-1, "")
        /**
         * This is the number of miles in one meter, used to convert the result of distanceTo.
         */
        private const val METERS_TO_MILES = 0.000621371f
    }
}
