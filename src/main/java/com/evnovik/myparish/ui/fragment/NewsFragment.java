/*
 * Shows a list of news items read from an RSS feed. The feed is the URL configured on the
 * dashboard module, or, when there is none, the selected church's news link. onCreateView binds
 * the views, takes the selected church and starts a background task. That task downloads the feed
 * with an injected HTTP client, forcing the cache when there is no network, and parses it. Back on
 * the main thread, the task wraps a list adapter in an expandable adapter, then stops the spinner
 * and sets the empty view.
 */
package com.evnovik.myparish.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.DashboardModule;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.ui.adapter.NewsListAdapter;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.mcsoxford.rss.RSSConfig;
import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSParser;
import org.mcsoxford.rss.RSSReaderException;

import timber.log.Timber;

public class NewsFragment extends BaseOverlayFragment {

    /**
     * The qualifier selects the RSS-specific client, which is used from the background thread in
     * doInBackground.
     */
    @Inject
    @Named("RSS_CLIENT")
    OkHttpClient rssClient;

    @BindView(R.id.news_list_view)
    ListView listView_newsList;

    @BindView(R.id.loading_progress)
    ProgressBar progressSpinner_loading;

    @BindView(R.id.news_empty_list)
    TextView textView_emptyNewsList;

    private NewsListAdapter adapter;
    /**
     * Wraps adapter to add expand and collapse behaviour to rows; null until a feed has loaded.
     */
    private SlideExpandableListAdapter slideAdapter;
    private Church church;

    private class RssParserAsyncTask extends AsyncTask<String, Void, RSSFeed> {

        /**
         * Kept from the input so onPostExecute can derive the base URL from it.
         */
        private String feedUrl;

        @Override
        protected RSSFeed doInBackground(String... uri) {
            try {
                // Only the first argument is used; a call with no arguments throws here and lands
                // in the matching catch below.
                feedUrl = uri[0];
                Timber.d("GET RSS feed from %s", feedUrl);

                Request.Builder requestBuilder = new Request.Builder().url(feedUrl);

                // serve the cached feed when offline
                if(!isNetworkAvailable()) {
                    // FORCE_CACHE makes OkHttp answer only from its cache. If the feed was never
                    // cached, the response is an unsuccessful 504, which ends in the generic
                    // catch.
                    requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
                }

                // try-with-resources closes the response after parsing, so the body must be fully
                // read inside this block.
                try (Response response = rssClient.newCall(requestBuilder.build()).execute()) {

                    if (response.isSuccessful()) {
                        RSSParser mgr = new RSSParser(new RSSConfig());
                        return mgr.parse(response.body().byteStream());
                    } else {
                        // A non-2xx status becomes an exception, so it follows the same logged,
                        // null-returning path as other failures.
                        throw new Exception(response.message());
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                Timber.d(e, "urls[] was empty");
            } catch (RSSReaderException e) {
                Timber.d(e, "RSSReaderException");
            } catch (Exception e) {
                Timber.d(e, "Generic RSS Parsing Issue");
            }

            // Null stands for any failure. onPostExecute then skips the adapter and only updates
            // the empty state.
            return null;
        }

        @Override
        protected void onPostExecute(RSSFeed rssFeed) {
            // return if fragment is detached
            if (!isAdded()) return;

            if(rssFeed != null) {
                // get items out of list
                List<RSSItem> rssItemList = rssFeed.getItems();
                if(rssItemList == null) {
                    Timber.e("rssItemList was null");
                } else {
                    // An empty list is logged but still installed, so the empty view takes over.
                    if(rssItemList.size() == 0) {
                        Timber.e("rssItemList was empty");
                    }

                    // setup adapter
                    adapter = new NewsListAdapter(getActivity(), listView_newsList, rssItemList);

                    // The base keeps only scheme and authority plus a slash, dropping the path and
                    // query; this step is skipped for an empty URL.
                    if(!TextUtils.isEmpty(feedUrl)) {
                        // set base url
                        adapter.setBaseUrl(Uri.parse(feedUrl).getScheme()+"://"+Uri.parse(feedUrl).getAuthority()+"/");
                    }

                    // attach slide adapter
                    slideAdapter = new SlideExpandableListAdapter(adapter, R.id.expandable_toggle_button,
                            R.id.expandable);

                    // The list adapter itself receives the wrapper's expand and collapse events.
                    slideAdapter.setItemExpandCollapseListener(adapter);

                    // set adapter on list view
                    listView_newsList.setAdapter(slideAdapter);
                }
            }

            // Runs after both success and failure, so the spinner stops whenever the task ends
            // while the fragment is attached.
            refreshEmptyState();
        }
    }

    private void refreshEmptyState() {
        // return if fragment is detached
        if (!isAdded()) return;

        // ListView shows this text whenever its adapter is null or empty, which covers a failed
        // load too.
        listView_newsList.setEmptyView(textView_emptyNewsList);
        progressSpinner_loading.setVisibility(View.GONE);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so the request then goes to the
        // network rather than forcing the cache.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void showLoading() {
        // return if fragment is detached
        if (!isAdded()) return;

        progressSpinner_loading.setVisibility(View.VISIBLE);
    }

    private void loadFeed() {
        showLoading();
        String feedUrl;
        // The configured feed is used only when the module, its configuration and a non-empty URL
        // all exist. Otherwise the church link is used. An empty or malformed URL makes the
        // request builder throw inside the task, which ends in the null result.
        if(getDashboardModule() != null && getDashboardModule().getConfiguration() != null && !TextUtils.isEmpty(getDashboardModule().getConfiguration().getFeedUrl())) {
            feedUrl = getDashboardModule().getConfiguration().getFeedUrl();
        } else {
            feedUrl = church.getNewsLink();
        }

        // Each call starts a new task, so every view creation starts another download.
        new RssParserAsyncTask().execute(feedUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens before the view exists, so rssClient is set when onCreateView starts
        // the download.
        App.Companion.getAppComponent().injectNewsFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_list_and_empty_view, container, false);
        unbinder = ButterKnife.bind(this, root);
        App.Companion.getAppComponent().injectNewsFragment(this);

        // Read on each view creation, so a different selected church shows up the next time the
        // view is built.
        church = ChurchStore.getInstance().getSelectedChurch();

        loadFeed();

        return root;
    }

    @Override
    public void onDestroy() {
        if(adapter != null) {
            // Releases the web view held by the adapter before the fragment is destroyed.
            adapter.destroyWebView();
        }
        super.onDestroy();
    }

    @Override
    public boolean isOverlayDismissible() {
        // False until a feed has loaded. After that, collapseLastOpen both collapses an open item
        // and supplies the answer.
        return slideAdapter != null && slideAdapter.collapseLastOpen();
    }

    @Override
    public String getAnalyticsName(Context context) {
        // Tried in order: the module's English name when a feed URL is configured; a fixed label
        // for a configured feed without an English name; then "News" for everything else.
        String analyticsName = null;
        if(getDashboardModule() != null) {
            DashboardModule.Configuration configuration = getDashboardModule().getConfiguration();
            if(configuration != null && configuration.getFeedUrl() != null) {

                if(getDashboardModule().getNameTranslations().en != null) {
                    // use the English title if it exists
                    analyticsName = getDashboardModule().getNameTranslations().en;
                } else {
                    analyticsName = "Configurable Feed";
                }
            }
        }

        if(analyticsName == null) {
            analyticsName = "News";
        }

        return analyticsName;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.sub_menu_news_and_events);
    }

    @Override
    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_news);
    }
}
