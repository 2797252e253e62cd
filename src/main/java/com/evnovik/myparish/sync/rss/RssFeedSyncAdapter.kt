/*
 * Each sync run makes one GET through the injected RSS client, reads the body and parses it;
 * nothing is written to a provider and the parsed feed is not kept. Outcomes are reported only
 * through the syncResult stats, which the sync framework reads to decide whether to retry.
 */
package com.evnovik.myparish.sync.rss

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.SyncResult
import android.os.Bundle
import com.evnovik.myparish.App
import com.evnovik.myparish.BuildConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import org.mcsoxford.rss.RSSConfig
import org.mcsoxford.rss.RSSParser
import timber.log.Timber
import java.io.IOException
import javax.inject.Inject
import javax.inject.Named

/**
 * Syncs today's readings feed (authority todays_reading_authority) through the RSS client, so the
 * feed is fetched and kept in that client's cache.
 */
class RssFeedSyncAdapter(context: Context, autoInitialize: Boolean) : AbstractThreadedSyncAdapter(context, autoInitialize) {

    @Inject
    @field:Named("RSS_CLIENT")
    internal lateinit var rssClient: OkHttpClient

    init {
        // Runs in the constructor, so rssClient is set before any onPerformSync.
        App.instance.appComponent.injectRssFeedSyncAdapter(this)
    }

    override fun onPerformSync(account: Account, extras: Bundle, authority: String, contentProviderClient: ContentProviderClient, syncResult: SyncResult) {
        try {
            Timber.i("Readings sync: start")
            val request = Request.Builder().url(BuildConfig.url("https://readings.example/")).build()
            // use closes the response on every path, including when parsing throws.
            rssClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    // The result is discarded; parsing here only checks that the body is a
                    // readable feed.
                    RSSParser(RSSConfig()).parse(response.body()!!.byteStream())
                } else {
                    Timber.e("Readings sync failed: %d", response.code())
                    syncResult.stats.numIoExceptions++
                }
            }
        } catch (e: IOException) {
            Timber.e(e, "Readings sync failed")
            syncResult.stats.numIoExceptions++
        } catch (e: Exception) {
            Timber.e(e, "Readings feed could not be parsed")
            syncResult.stats.numParseExceptions++
        }
    }
}
