/*
 * Giving entry tied to church and diocese ids, every field nullable, defaulting to null.
 */
package com.evnovik.myparish.model

data class GivingInfo (
    val id: Int? = null,
    val churchId: Int? = null,
    val dioceseId: Int? = null,
    val name: String? = null,
    val url: String? = null,
    val label: String? = null,
    val type: String? = null
)
