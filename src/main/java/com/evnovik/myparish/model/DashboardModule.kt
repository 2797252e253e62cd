/*
 * DashboardModule describes one dashboard entry parsed from JSON. Its type string is matched
 * against the Type constants, and its optional Configuration supplies a feed or page URL, a
 * preload flag and an open_externally flag that is read through openExternally().
 */
package com.evnovik.myparish.model

import com.google.gson.annotations.SerializedName

data class DashboardModule(
    val id: Int,
    val name: String,
    @SerializedName("name_translations")
    val nameTranslations: TranslationMap,
    val sort: Int,
    val description: String,
    val type: String,
    @SerializedName("icon_url")
    val iconUrl: String? = null,
    val configuration: Configuration? = null)
{
    object Type {
        const val WEBPAGE = "webpage"
        const val BULLETIN = "bulletin"
        const val ADORATION = "adoration"
        const val CONFESSION = "confession"
        const val MASS_TIMES = "mass_times"
        const val CALENDAR = "calendar"
        const val NEWS = "news"
        /**
         * The wire value is "tithe", not "giving", so code that matches the type must use this
         * constant.
         */
        const val GIVING = "tithe"
        const val PARISH_INFO = "parish_info"
        const val HOMILIES = "homilies"
        const val READINGS = "readings"
        const val MESSAGES = "messages"
        const val GROUPS = "groups"
        const val CONFIGURABLE_FEED = "configurable_feed"
        const val RESOURCES = "resources"
        const val PRAYERS = "prayers"
    }

    data class Configuration(
        @SerializedName("feed_url")
        val feedUrl: String? = null,
        val preload: Boolean = false,
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("open_externally")
        private val opensExternally: Boolean = false)
    {
        /**
         * The flag is private, so this method is the only way to read it. It defaults to false
         * when the key is absent.
         */
        fun openExternally(): Boolean {
            return this.opensExternally
        }
    }

    override fun toString(): String {
        return name
    }
}
