/*
 * Request and response bodies for registering a device under a provider device id, with its app
 * version, language and church ids.
 */
package com.evnovik.myparish.model

import java.util.UUID

object Device {
    data class Request(
        @JvmField val oldProviderDeviceId: String?,
        @JvmField val providerDeviceId: String?,
        @JvmField val appVersion: String,
        @JvmField val appVersionCode: Int,
        @JvmField val isDevelopment: Boolean,
        @JvmField val language: String,
        @JvmField val churchIds: Collection<Int>
    ) {
        /**
         * Declared in the body, so it is always "gcm" and is left out of equals, hashCode,
         * toString and copy.
         */
        val provider = "gcm"
    }

    data class Response(val id: UUID)
}
