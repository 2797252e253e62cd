/*
 * Builds a Retrofit client that posts a JSON request to the "/links" endpoint and returns a call
 * for the shortened URL response.
 */
package com.evnovik.myparish.store

import com.evnovik.myparish.App
import com.evnovik.myparish.model.ShortenedUrl

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

@Singleton
class UrlShortenerStore @Inject constructor()  {
    @Inject @field:Named("URL_SHORTENER") lateinit var retrofit: Retrofit
    var service: Service

    interface Service {
        @POST("/links")
        @Headers("Content-Type: application/json")
        fun getShortenedUrl(@Body request: ShortenedUrl.Request): Call<ShortenedUrl.Response>
    }

    /**
     * Injection has to finish before create, because the Retrofit instance named URL_SHORTENER is
     * a lateinit field.
     */
    init {
        App.instance.appComponent.injectUrlShortenerStore(this)
        service = retrofit.create(Service::class.java)
    }
}
