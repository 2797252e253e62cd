package com.evnovik.myparish.model

import D1.c_2

object FavoriteChurch {
    data class Request(val churchId: Int, val action: Action) {
        enum class Action {
            @c_2("add")
            ADD,
            @c_2("remove")
            REMOVE
        }
    }
}
