/*
 * Pairs a request carrying only a church id with a response record binding that church to a user.
 */
package com.evnovik.myparish.model

import java.util.Date
import java.util.UUID

object CurrentChurch {
    data class Request(val churchId: Int)

    data class Response(val churchId: Int,
                        val userId: Int,
                        val id: UUID,
                        val createdAt: Date,
                        val lastUpdated: Date)
}
