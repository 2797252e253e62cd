/*
 * Does one network read off the main thread and reports the result on it. doInBackground builds an
 * OkHttp request from the first URL, with the language as Accept-Language, and forces the cache
 * when offline. It then parses the body as RSS and maps the first item to a Reading. Any failure
 * is stored in the exception field and signalled by a null result, which onPostExecute turns into
 * onReadingFailed.
 */
package com.evnovik.myparish.asynctask;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.evnovik.myparish.App;
import com.evnovik.myparish.model.Reading;
import com.evnovik.myparish.ui.Language;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.mcsoxford.rss.RSSConfig;
import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSParser;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the readings RSS feed given to execute() in the given language and hands its first item,
 * as a Reading, to the listener on the main thread. The verses are the references in the
 * description's h4 headings, joined with "; ".
 */
public class ReadingRssParserAsyncTask extends AsyncTask<String, Void, Reading> {

    public interface OnGetReadingListener {
        void onReadingLoaded(Reading reading);

        void onReadingFailed(Exception exception);
    }

    private final Context context;
    private final Language language;
    private final OnGetReadingListener listener;
    /**
     * Written on the background thread and read in onPostExecute after doInBackground has
     * finished; stays null when a reading is returned.
     */
    private Exception exception;

    public ReadingRssParserAsyncTask(Context context, Language language, OnGetReadingListener listener) {
        this.context = context;
        this.language = language;
        this.listener = listener;
    }

    @Override
    protected Reading doInBackground(String... urls) {
        try {
            // Only urls[0] is used; any further URLs are ignored.
            Request.Builder request = new Request.Builder()
                    .url(urls[0])
                    .header("Accept-Language", language.getLocale().getLanguage());
            // offline, serve the copy the RSS client's cache keeps
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnectedOrConnecting()) {
                // With no cached copy, a forced-cache request gets an unsuccessful response
                // (OkHttp answers 504), which ends in the exception below.
                request.cacheControl(CacheControl.FORCE_CACHE);
            }
            Response response = App.Companion.getAppComponent().rssClient().newCall(request.build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new Exception(response.message());
            }
            RSSFeed feed;
            // The finally closes the response whether parsing succeeds or throws.
            try {
                feed = new RSSParser(new RSSConfig()).parse(response.body().byteStream());
            } finally {
                response.close();
            }
            if (feed.getItems().isEmpty()) {
                throw new Exception("The readings feed has no items");
            }
            RSSItem item = feed.getItems().get(0);

            Reading reading = new Reading();
            reading.setTitle(item.getTitle());
            reading.setLink(item.getLink() != null ? item.getLink().toString() : null);
            reading.setDescription(item.getDescription());
            reading.setPublishDate(item.getPubDate());
            // A null description is parsed as empty, which gives no links and an empty verses
            // string. Links in two h4 headings, "John 3:16" and "Psalm 23", give "John 3:16; Psalm
            // 23".
            Elements verseLinks = Jsoup.parse(item.getDescription() != null ? item.getDescription() : "").select("h4 a");
            StringBuilder verses = new StringBuilder();
            for (int i = 0; i < verseLinks.size(); i++) {
                verses.append(i > 0 ? "; " : "").append(verseLinks.get(i).text());
            }
            reading.setVerses(verses.toString());
            return reading;
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Reading reading) {
        if (reading != null) {
            listener.onReadingLoaded(reading);
        } else {
            listener.onReadingFailed(exception);
        }
    }
}
