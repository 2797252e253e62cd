/*
 * Request pairing a church id with an add or remove action for favorite churches.
 */
package com.evnovik.myparish.model

import com.google.gson.annotations.SerializedName

object FavoriteChurch {
    data class Request(val churchId: Int, val action: Action) {
        enum class Action {
            /**
             * Gson writes these constants as lowercase "add" and "remove" instead of the enum
             * names.
             */
            @SerializedName("add")
            ADD,
            @SerializedName("remove")
            REMOVE
        }
    }
}
