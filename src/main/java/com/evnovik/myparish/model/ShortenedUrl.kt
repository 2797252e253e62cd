/*
 * Pairs a URL-shortening request with a response whose fields outside code can read but cannot
 * set, because their setters are private.
 */
package com.evnovik.myparish.model

object ShortenedUrl {
    data class Request(
        val url: String
    )

    class Response {
        var shortUrl: String? = null
            private set
        var url: String? = null
            private set
    }
}
