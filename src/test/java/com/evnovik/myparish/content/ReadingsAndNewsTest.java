/*
 * Exercises the Readings and News overlays of dashboard 1 with ParishContentSupport helpers and
 * Robolectric shadows. The readings test checks the day's title and web content, then saves a
 * bookmark and removes it, watching the save and saved buttons swap and the bookmark list go from
 * one row to none. The news test reads feed headlines, then expands, opens and shares the first
 * item, compares the Youth feed, and finally drops the network to expect News to show the same
 * three headlines again.
 */
package com.evnovik.myparish.content;

import static com.evnovik.myparish.content.ParishContentSupport.click;
import static com.evnovik.myparish.content.ParishContentSupport.open;
import static com.evnovik.myparish.content.ParishContentSupport.rows;
import static com.evnovik.myparish.content.ParishContentSupport.shared;
import static com.evnovik.myparish.content.ParishContentSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.AppTestCase;
import com.evnovik.myparish.R;
import com.evnovik.myparish.ui.activity.DashboardActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReadingsAndNewsTest extends AppTestCase {

    @Test
    public void todaysReadingsBookmarkedListedAndUnbookmarked() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        View readings = open(dashboard, "Readings").getView();
        assertEquals("Eighteenth Sunday in Ordinary Time", text(readings, R.id.txtPartHeader));
        WebView page = readings.findViewById(R.id.webView_reading);
        // The reading's HTML is checked through the shadow's last loadDataWithBaseURL call rather
        // than any rendered page.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("All you that thirst, come to the waters"));
        ViewGroup bookmarks = readings.findViewById(R.id.bookmarklist);
        // Save and saved are two buttons whose visibility swaps; before saving only the save
        // button is expected visible.
        assertEquals(View.VISIBLE, readings.findViewById(R.id.btnSaveBookmark).getVisibility());

        click(readings, R.id.btnSaveBookmark);
        assertEquals(View.VISIBLE, readings.findViewById(R.id.btnSavedBookmark).getVisibility());
        List<View> saved = rows(bookmarks);
        assertEquals(1, saved.size());
        // The bookmark row's verses begin with the first reading's reference followed by a
        // semicolon and space.
        assertTrue(text(saved.get(0), R.id.textView_verses).startsWith("Is 55:1-3; "));

        click(readings, R.id.btnSavedBookmark);
        assertEquals(View.VISIBLE, readings.findViewById(R.id.btnSaveBookmark).getVisibility());
        // Removing the bookmark empties the list without reopening the screen.
        assertEquals(0, rows(bookmarks).size());
    }

    /**
     * Each headline is read from the row's rss_item_header_image_gradient_overlay view, the one
     * carrying the title text in this layout.
     */
    static List<String> headlines(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            titles.add(text(row, R.id.rss_item_header_image_gradient_overlay));
        }
        return titles;
    }

    @Test
    public void newsFeedListedExpandedOpenedAndShared() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        ViewGroup news = open(dashboard, "News").getView().findViewById(R.id.listView_newsList);
        assertEquals(List.of("New Roof Fund Reaches Goal", "Welcome Our New Deacon", "Festival Volunteers Needed"), headlines(news));

        click(rows(news).get(0), R.id.expandable_toggle_button);
        // Expanding places a WebView as the first child of rss_content; rows are re-read after
        // each tap instead of holding a row from before it.
        WebView content = (WebView) ((ViewGroup) rows(news).get(0).findViewById(R.id.rss_content)).getChildAt(0);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("<b>roof fund</b>"));
        click(rows(news).get(0), R.id.rss_item_open_url);
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        // Only the end of the opened URL is compared, leaving the server's base address out.
        assertTrue(opened.getData().toString().endsWith("/files/news-roof.html"));
        click(rows(news).get(0), R.id.message_share);
        // The shared text is the headline, a blank line, then the link.
        assertTrue(shared(dashboard).startsWith("New Roof Fund Reaches Goal\n\nhttp"));

        // Back is pressed and settled before the next dashboard button is opened.
        dashboard.onBackPressed();
        AppLauncher.settle();
        Fragment youth = open(dashboard, "Youth");
        assertEquals(List.of("Mission Trip Recap", "Confirmation Retreat"), headlines(youth.getView().findViewById(R.id.listView_newsList)));

        dashboard.onBackPressed();
        AppLauncher.settle();
        shadowOf(dashboard.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); // offline: News shows the copy read above
        news = open(dashboard, "News").getView().findViewById(R.id.listView_newsList);
        assertEquals(List.of("New Roof Fund Reaches Goal", "Welcome Our New Deacon", "Festival Volunteers Needed"), headlines(news));
    }
}
