/*
 * Drives discussions through GroupsSupport from the dashboard and checks both the screens and what
 * the test server received. server.discussions(), server.comments() and server.reports() are read
 * as ordered lists, and only their last entries or their sizes are compared, so earlier posts from
 * other tests do not matter. The helpers at the end are reused by DiscussionRulesTest: last takes
 * a list's final item, reply flattens a posted comment to discussion, parent and body, and choose
 * fires the latest popup menu's listener directly.
 */
package com.evnovik.myparish.groups;

import static com.evnovik.myparish.groups.GroupsSupport.answer;
import static com.evnovik.myparish.groups.GroupsSupport.dialog;
import static com.evnovik.myparish.groups.GroupsSupport.openDiscussion;
import static com.evnovik.myparish.groups.GroupsSupport.openGroup;
import static com.evnovik.myparish.groups.GroupsSupport.post;
import static com.evnovik.myparish.groups.GroupsSupport.row;
import static com.evnovik.myparish.groups.GroupsSupport.signIn;
import static com.evnovik.myparish.groups.GroupsSupport.tap;
import static com.evnovik.myparish.groups.GroupsSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.AppTestCase;
import com.evnovik.myparish.R;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.fragment.CommentsFragment;
import com.evnovik.myparish.ui.fragment.DiscussionsFragment;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Discussions, from the dashboard's Groups button. The tests share the server: each posts where others assert nothing. */
@Config(qualifiers = "h2000dp")
public class DiscussionsTest extends AppTestCase {
    /**
     * Title colors parsed from hex; a discussion not yet opened is expected in SECONDARY and one
     * just read in PRIMARY.
     */
    static final int PRIMARY = Color.parseColor("#1E88E5"), SECONDARY = Color.parseColor("#0D47A1");

    @Test
    public void aJoinedGroupListsItsDiscussionsWithCountsAndUnreadMarks() throws Exception {
        signIn("anna@example.com", "password123");
        DashboardActivity dashboard = openDashboard(1);
        ViewGroup list = openGroup(dashboard, "Young Adults");
        // The stats text is compared exactly, including the two spaces on each side of the bar.
        assertEquals("2 discussions  |  3 members", ((TextView) top(dashboard).getView().findViewById(R.id.textView_discussionStats)).getText().toString());
        assertTrue(AppLauncher.texts(row(list, "Theology on Tap")).contains("Yesterday  |  0 comments"));

        // Opening the discussion marks it read.
        row(list, "Hiking after Mass?").performClick(); // read it
        AppLauncher.settle();
        // Two back presses leave the comments and then the group, so reopening it lays the list
        // out again with the read state.
        dashboard.onBackPressed();
        dashboard.onBackPressed();
        AppLauncher.settle();
        list = openGroup(dashboard, "Young Adults");
        assertEquals(SECONDARY, titleColor(list, "Theology on Tap"));
        assertEquals(PRIMARY, titleColor(list, "Hiking after Mass?"));
    }

    @Test
    public void startingADiscussionPostsItToTheGroup() throws Exception {
        signIn("anna@example.com", "password123");
        DashboardActivity dashboard = openDashboard(1);
        openGroup(dashboard, "Prayer Warriors");
        tap(top(dashboard).getView(), R.id.view_startADiscussionTouchTarget);
        ((EditText) top(dashboard).getView().findViewById(R.id.editText_body)).setText("Please pray for rain.");
        post(dashboard, R.id.editText_title, "Drought", R.id.menu_post);

        assertEquals("Discussion posted", ShadowToast.getTextOfLatestToast());
        JsonObject posted = last(server.discussions());
        // Both typed fields reach the server; 4 and 1 are the group and author ids expected for
        // this group and user.
        assertEquals("Drought|Please pray for rain.|4|1", posted.get("title").getAsString() + "|" + posted.get("body").getAsString()
                + "|" + posted.get("group_id") + "|" + posted.get("author_id"));
        // After posting, the screen is back on the discussion list and the new title is listed.
        assertTrue(top(dashboard) instanceof DiscussionsFragment);
        assertTrue(AppLauncher.texts(top(dashboard).getView()).contains("Drought"));
    }

    @Test
    public void openingADiscussionShowsItsNestedComments() throws Exception {
        signIn("anna@example.com", "password123");
        ViewGroup comments = openDiscussion(openDashboard(1), "Young Adults", "Hiking after Mass?");

        // Child 0 is the discussion's header row, holding author, title and body.
        assertTrue(AppLauncher.texts(comments.getChildAt(0)).containsAll(List.of("Ben Young", "Hiking after Mass?", "Anyone up for a hike after the 10:30 Mass on Sunday?")));
        // The depth indicator is GONE for top-level comments and VISIBLE for replies; the order
        // check puts the reply right after its parent and before the next top-level comment.
        assertEquals(View.GONE, depth(comments, "Count me in!"));
        assertEquals(View.VISIBLE, depth(comments, "Great, meet at the parking lot."));
        assertEquals(View.GONE, depth(comments, "I will bring water for everyone."));
        assertTrue(comments.indexOfChild(row(comments, "Count me in!")) < comments.indexOfChild(row(comments, "Great, meet"))
                && comments.indexOfChild(row(comments, "Great, meet")) < comments.indexOfChild(row(comments, "I will bring water")));
    }

    @Test
    public void replyingGoesToTheDiscussionOrTheComment() throws Exception {
        signIn("anna@example.com", "password123");
        DashboardActivity dashboard = openDashboard(1);
        ViewGroup comments = openDiscussion(dashboard, "Prayer Warriors", "Intentions for this week");

        tap(comments.getChildAt(0), R.id.layout_comment);
        post(dashboard, R.id.editText_comment, "For peace.", R.id.action_post);
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());
        // A null parent means a reply to the discussion itself; 3 is that discussion's id.
        assertEquals("3 null For peace.", reply(last(server.comments())));

        tap(row(comments, "For my grandmother's recovery."), R.id.layout_reply);
        post(dashboard, R.id.editText_comment, "Praying for her.", R.id.action_post);
        // Replying from a comment row sends that comment's id, 4, as parent, and the reply shows
        // indented in the still-open comments list.
        assertEquals("3 4 Praying for her.", reply(last(server.comments())));
        assertTrue(top(dashboard) instanceof CommentsFragment);
        assertEquals(View.VISIBLE, depth(comments, "Praying for her."));
    }

    @Test
    public void reportingADiscussionACommentOrAUser() throws Exception {
        signIn("anna@example.com", "password123");
        DashboardActivity dashboard = openDashboard(1);
        ViewGroup comments = openDiscussion(dashboard, "Young Adults", "Hiking after Mass?");
        // The header popup is used to report the discussion and its author, the comment popup to
        // report a comment and block its author.
        tap(top(dashboard).getView(), R.id.imageView_popUpMenu);
        choose(R.id.reportDiscussion);
        tap(top(dashboard).getView(), R.id.imageView_popUpMenu);
        choose(R.id.reportUser);
        tap(row(comments, "I will bring water"), R.id.imageView_popUpMenu);
        choose(R.id.menu_report);
        tap(row(comments, "I will bring water"), R.id.imageView_popUpMenu);
        choose(R.id.menu_blockUser);

        assertEquals("Thank you, your report was sent.", ShadowToast.getTextOfLatestToast());
        List<JsonObject> reports = server.reports();
        // The four newest reports, in order, give kind and target: discussion 1, its author user
        // 4, comment 3 and that comment's author user 2.
        assertEquals("[discussion 1, user 4, comment 3, user 2]", reports.subList(reports.size() - 4, reports.size()).stream()
                .map(r -> r.get("kind").getAsString() + " " + r.get("target_id")).toList().toString());
        // Only the last report's reporter, church and group ids are checked, all expected to be 1.
        assertEquals("1 1 1", last(reports).get("reporter_id") + " " + last(reports).get("church_id") + " " + last(reports).get("group_id"));
    }

    @Test
    public void aLockedGroupRefusesNewPostsFromMembers() throws Exception {
        signIn("anna@example.com", "password123");
        DashboardActivity dashboard = openDashboard(1);
        // Discussion count before the attempt, to show the locked group stored nothing new.
        int discussions = server.discussions().size();
        openGroup(dashboard, "Diocesan Pilgrimage");
        tap(top(dashboard).getView(), R.id.view_startADiscussionTouchTarget);
        // The whole dialog text list is compared: title, message, then its one button.
        assertEquals(List.of("Discussion locked", "This group is locked. Only moderators can post.", "OK"), dialog());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(top(dashboard) instanceof DiscussionsFragment);

        row(top(dashboard).getView().findViewById(R.id.recyclerView_discussionList), "Bus schedule").performClick();
        AppLauncher.settle();
        // Commenting on a discussion of the locked group is refused the same way, with a message
        // about replies.
        tap(((ViewGroup) top(dashboard).getView().findViewById(R.id.recyclerView_commentList)).getChildAt(0), R.id.layout_comment);
        assertEquals(List.of("Discussion locked", "This discussion is locked. New replies are closed.", "OK"), dialog());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(top(dashboard) instanceof CommentsFragment);
        // Only the discussion count is compared here; comments are not counted.
        assertEquals(discussions, server.discussions().size());
    }

    static int titleColor(ViewGroup list, String title) {
        // getCurrentTextColor gives the color actually applied to the title, comparable with
        // PRIMARY and SECONDARY.
        return ((TextView) row(list, title).findViewById(R.id.textView_discussionTitle)).getCurrentTextColor();
    }

    static int depth(ViewGroup comments, String body) {
        // Returns a visibility constant, View.GONE or View.VISIBLE as the tests expect, not a
        // number of levels.
        return row(comments, body).findViewById(R.id.view_replyDepthIndicator).getVisibility();
    }

    static JsonObject last(List<JsonObject> items) {
        // Throws on an empty list, unlike ParishDirectorySupport.last, which returns null.
        return items.get(items.size() - 1);
    }

    /** discussion, parent comment and body of a posted comment */
    static String reply(JsonObject comment) {
        // The ids are printed through JsonElement.toString or string concatenation, so numbers
        // come out unquoted and a missing or JSON-null parent prints as null; the body alone is
        // unwrapped with getAsString.
        return comment.get("discussion_id") + " " + comment.get("parent_id") + " " + comment.get("body").getAsString();
    }

    /** Picks the item of the popup menu just shown. */
    static void choose(int item) throws Exception {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called straight away with the menu item, without showing or tapping the
        // popup; it fails if the latest menu lacks the item or has no listener.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        AppLauncher.settle();
    }
}
