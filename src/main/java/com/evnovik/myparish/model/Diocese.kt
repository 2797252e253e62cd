/*
 * Diocese data whose every property is nullable and defaults to null when absent.
 */
package com.evnovik.myparish.model

data class Diocese (
    val id: Int? = null,
    val name: String? = null,
    val email: String? = null,
    val givingTitle: String? = null,
    val givingDescription: String? = null,
    val givingEnabled: Boolean? = null
)
