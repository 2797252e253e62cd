/*
 * Walks dashboard 1's content overlays against the test server: bulletins, homilies, parish info,
 * giving and local resources. Each test reads row texts and taps controls, checking the intent
 * started with ParishDirectorySupport.click and decoding map intents with query.
 * server.requestLog() and server.responses() show what the app fetched or sent. The resources test
 * carries state across its steps: a star set early is expected to change the order once the
 * category is reopened, and a second dashboard is opened at the end for the business form.
 */
package com.evnovik.myparish.content;

import static com.evnovik.myparish.content.ParishDirectorySupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.AppTestCase;
import com.evnovik.myparish.R;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.google.gson.JsonObject;
import com.rajat.pdfviewer.PdfViewerActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Bulletins, homilies, parish info, giving and local resources, from the dashboard. */
public class ParishDirectoryTest extends AppTestCase {

    @Test
    public void bulletinsListLatestWithTitlesAndOpenInThePdfViewer() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        // rows lays the list out in a tall window, so all four bulletins are counted.
        List<View> rows = rows((ListView) open(dashboard, "Bulletin").requireView().findViewById(R.id.listView_bulletins));
        // Four are published (the next week's is not yet), newest first, each with its Sunday's title.
        assertEquals(4, rows.size());
        // The newest bulletin is dated today, formatted by date(0) the same way the list shows it.
        assertEquals(date(0), text(rows.get(0), R.id.textView_date));
        assertEquals("Eighteenth Sunday in Ordinary Time", text(rows.get(0), R.id.textView_dateTitle));
        assertEquals("Fifteenth Sunday in Ordinary Time", text(rows.get(3), R.id.textView_dateTitle));
        // The second row is tapped, so the viewer must show the second-newest title and the server
        // must have served that row's PDF file.
        Intent pdf = click(dashboard, rows.get(1), R.id.layout_bulletin);
        assertEquals(PdfViewerActivity.class.getName(), pdf.getComponent().getClassName());
        // The captured intent is replayed into a real PdfViewerActivity so the viewer's own
        // loading runs against the test server.
        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, pdf).setup().get();
        AppLauncher.settle();
        assertTrue(AppLauncher.texts(viewer.getWindow().getDecorView()).contains("Seventeenth Sunday in Ordinary Time"));
        assertTrue(server.requestLog().toString(), server.requestLog().stream().anyMatch(line -> line.contains("/files/bulletin-303.pdf")));
    }

    @Test
    public void homiliesListNewestFirstAndOneOpens() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        List<View> rows = rows((ListView) open(dashboard, "Homilies").requireView().findViewById(R.id.listView_homilies));
        // Titles are expected newest first, and the newest homily is dated yesterday.
        assertEquals(List.of("The Wheat and the Weeds", "Come to Me, All You Who Labor", "The Sower and the Seed"),
                List.of(text(rows.get(0), R.id.textView_title), text(rows.get(1), R.id.textView_title), text(rows.get(2), R.id.textView_title)));
        assertEquals(date(-1), text(rows.get(0), R.id.textView_date));
        // The middle homily opens as a plain ACTION_VIEW intent on the server's HTML file.
        Intent view = click(dashboard, rows.get(1), R.id.layout_homily);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "/files/homily-202.html", view.getDataString());
    }

    @Test
    public void parishInfoOpensEachAppAndGroupsTheDirectories() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        View info = open(dashboard, "Parish Info").requireView();
        List<String> texts = AppLauncher.texts(info);
        // The address is shown on two lines, but the map query joins them with a comma.
        assertTrue(texts.toString(), texts.containsAll(List.of("100 Church Street\nRiverton, OH 44101", "(216) 555-0100", "office@stmary.example")));
        assertEquals("q=100 Church Street, Riverton, OH 44101", query(click(dashboard, info, R.id.contactAddressIcon)));
        assertEquals("tel:2165550100", click(dashboard, info, R.id.contactPhoneIcon).getDataString());
        assertEquals("mailto:office@stmary.example", click(dashboard, info, R.id.contactEmailIcon).getDataString());
        assertEquals(server.baseUrl() + "/files/st-mary-home.html", click(dashboard, info, R.id.contactWebsiteIcon).getDataString());

        ExpandableListView staff = info.findViewById(R.id.expandableListView_directory);
        // Directory groups come back in order Clergy then Parish Staff, and school contacts sit in
        // a separate expandable list.
        assertEquals(List.of("Clergy", "Parish Staff"), groups(staff));
        // The first group holds two contacts; its child 0 is the pastor row tapped below.
        assertEquals(2, staff.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(List.of("School Office"), groups(info.findViewById(R.id.expandableListView_school)));
        // The child view is built straight from the adapter with no convert view, so no group has
        // to be expanded first.
        View pastor = staff.getExpandableListAdapter().getChildView(0, 0, false, null, staff);
        assertEquals("mailto:pastor@stmary.example", click(dashboard, pastor, R.id.imageView_openEmail).getDataString());
        assertEquals("tel:2165550101", click(dashboard, pastor, R.id.imageView_callPhoneNumber).getDataString());
    }

    @Test
    public void givingListsChurchAndDioceseOptionsEachOpeningItsUrl() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        View giving = open(dashboard, "Give").requireView();
        List<View> church = rows((RecyclerView) giving.findViewById(R.id.church_giving_items_recycler_view));
        assertEquals(List.of("Sunday Offertory", "Envelopes", "Poor Box"), List.of(text(church.get(0), R.id.name_text),
                text(church.get(1), R.id.name_text), text(church.get(2), R.id.name_text)));
        // The third church option's give button opens that option's own page.
        assertEquals(server.baseUrl() + "/files/give-st-mary.html", click(dashboard, church.get(2), R.id.give_button).getDataString());
        // The appeal heading is found anywhere in the giving view, while the button label is read
        // from the diocese recycler's first row.
        assertTrue(AppLauncher.texts(giving).contains("Annual Diocesan Appeal"));
        View diocese = rows((RecyclerView) giving.findViewById(R.id.diocese_giving_items_recycler_view)).get(0);
        assertEquals("Give to the Appeal", text(diocese, R.id.button_text));
        assertEquals(server.baseUrl() + "/files/give-riverton-appeal.html", click(dashboard, diocese, R.id.give_button).getDataString());
    }

    @Test
    public void localResourcesByCategoryWithStarsActionsDetailsShareAndForms() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        View resources = open(dashboard, "Local Resources").requireView();
        // Categories are expected in alphabetical order.
        assertEquals(List.of("Counseling", "Food & Dining", "Home Services"), categories(resources));
        // Premium first, then by name; the deleted one is gone.
        assertEquals(List.of("Riverton Diner", "Anchor Bakery", "Zest Juice Bar"), names(openCategory(resources, "Food & Dining")));
        View zest = resourceRow(resources, "Zest Juice Bar");
        // Starring Zest is checked only after the category is reopened below.
        zest.findViewById(R.id.imageView_favoriteStar).performClick();
        View anchor = resourceRow(resources, "Anchor Bakery");
        assertEquals("tel:2165550530", click(dashboard, anchor, R.id.imageView_phoneIcon).getDataString());
        // A resource's map query puts its name before its address.
        assertEquals("q=Anchor Bakery, 30 Main Street, Riverton, OH 44101", query(click(dashboard, anchor, R.id.imageView_locationIcon)));
        // Tapping the name itself opens the resource's web page.
        assertEquals(server.baseUrl() + "/files/anchor-bakery.html", click(dashboard, anchor, R.id.textView_resourceName).getDataString());
        // The star is kept in the database: opened again, the starred one comes before the others.
        backToCategories(resources);
        assertEquals(List.of("Riverton Diner", "Zest Juice Bar", "Anchor Bakery"), names(openCategory(resources, "Food & Dining")));

        // The premium row opens the details dialog with its map; sharing asks the shortener for a short link.
        View details = details(dashboard, resourceRow(resources, "Riverton Diner"));
        assertTrue(AppLauncher.texts(details).contains("12 Main Street, Riverton, OH 44101"));
        assertTrue(details.findViewById(R.id.map_container_layout).isShown());
        // Inside the details the location uses coordinates with the name in parentheses; the
        // pattern allows any further digits after 41.50 and -81.69.
        assertTrue(query(click(dashboard, details, R.id.location_image)).matches("q=41\\.50\\d+,-81\\.69\\d+\\(Riverton Diner\\)"));
        Intent share = click(dashboard, details, R.id.share_image);
        // The share intent wraps the send intent in EXTRA_INTENT, so the shared text is read from
        // the inner intent.
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The greedy leading .* keeps the last http token containing /s/; if none matches, the
        // whole text is left and the startsWith check fails with it as the message.
        String shortUrl = text.replaceAll("(?s).*(http\\S*/s/\\S+).*", "$1");
        assertTrue(text, shortUrl.startsWith(server.baseUrl() + "/s/"));
        assertTrue(server.requestLog().toString(), server.requestLog().stream().anyMatch(line -> line.contains("/links")));

        // A church with no resources yet offers the "list your business" form, which the server receives.
        listYourBusiness(openDashboard(4), "Hope Hardware", "Ann Lee", "2165550999", "ann@hope.example");
        // last gives null if nothing was sent, which makes the next line fail.
        JsonObject sent = last(server.responses());
        assertEquals("business", sent.get("response_type").getAsString());
        assertEquals("ann@hope.example", sent.get("user_email").getAsString());
        // The posted text is checked only for its Business Name line.
        assertTrue(sent.get("text").getAsString().contains("Business Name: Hope Hardware"));
    }
}
