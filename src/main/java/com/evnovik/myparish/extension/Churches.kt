/*
 * Linear lookups over a church collection that return the first church whose diocese id or id
 * matches, or null when none does.
 */
package com.evnovik.myparish.extension

import com.evnovik.myparish.model.Church

fun Collection<Church>.findByDioceseId(dioceseId: Int): Church? {
    forEach { church ->
        if (church.dioceseId == dioceseId) {
            return church
        }
    }
    return null
}

fun Collection<Church>.findById(id: Int): Church? {
    forEach { church ->
        if (church.id == id) {
            return church
        }
    }
    return null
}
