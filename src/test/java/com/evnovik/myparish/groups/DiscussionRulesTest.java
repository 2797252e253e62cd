/*
 * Checks group and discussion rules for signed-in users, run under a 2000dp tall screen qualifier:
 * new-activity marks, where a reply to a nested comment attaches, when the block-user item is
 * hidden, a moderator posting in a locked group, and a post refused after membership changes.
 * GroupsSupport drives sign-in, navigation and posting, while last and reply from DiscussionsTest
 * read what server.comments() and server.discussions() received. Two tests change membership
 * through GroupStore calls given elsewhere(), outside the app's screens, and settle before
 * continuing.
 */
package com.evnovik.myparish.groups;

import static com.evnovik.myparish.groups.DiscussionsTest.last;
import static com.evnovik.myparish.groups.DiscussionsTest.reply;
import static com.evnovik.myparish.groups.GroupsSupport.answer;
import static com.evnovik.myparish.groups.GroupsSupport.dialog;
import static com.evnovik.myparish.groups.GroupsSupport.elsewhere;
import static com.evnovik.myparish.groups.GroupsSupport.openDiscussion;
import static com.evnovik.myparish.groups.GroupsSupport.openGroup;
import static com.evnovik.myparish.groups.GroupsSupport.openGroups;
import static com.evnovik.myparish.groups.GroupsSupport.post;
import static com.evnovik.myparish.groups.GroupsSupport.row;
import static com.evnovik.myparish.groups.GroupsSupport.signIn;
import static com.evnovik.myparish.groups.GroupsSupport.tap;
import static com.evnovik.myparish.groups.GroupsSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.AppTestCase;
import com.evnovik.myparish.R;
import com.evnovik.myparish.model.GroupJoinRequest;
import com.evnovik.myparish.store.GroupStore;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

/** The rules and error paths the group and discussion jobs rest on. */
@Config(qualifiers = "h2000dp")
public class DiscussionRulesTest extends AppTestCase {

    @Test
    public void aGroupShowsNewActivityPostedAfterItWasLastViewed() throws Exception {
        signIn("anna@example.com", "password123");
        DashboardActivity dashboard = openDashboard(1);
        // Before the group is opened its row carries no New activity mark.
        assertFalse(AppLauncher.texts(row(openGroups(dashboard), "Prayer Warriors")).contains("New activity"));
        openGroup(dashboard, "Prayer Warriors"); // viewed now
        Thread.sleep(1100); // the server keeps whole seconds
        ViewGroup comments = openDiscussion(dashboard, "Prayer Warriors", "Intentions for this week");
        // Child 0 is the discussion's own header row, so this comment goes to the discussion
        // itself.
        tap(comments.getChildAt(0), R.id.layout_comment);
        post(dashboard, R.id.editText_comment, "For the sick.", R.id.action_post);

        ViewGroup groups = openGroups(dashboard);
        assertTrue(AppLauncher.texts(row(groups, "Prayer Warriors")).contains("New activity"));
        assertTrue(AppLauncher.texts(row(groups, "Young Adults")).contains("2 discussions")); // never viewed
    }

    @Test
    public void aReplyToANestedCommentGoesToItsParent() throws Exception {
        signIn("anna@example.com", "password123");
        DashboardActivity dashboard = openDashboard(1);
        // The reply targets "Great, meet...", itself a reply; the server is expected to receive
        // parent 1, not that comment's own id.
        tap(row(openDiscussion(dashboard, "Young Adults", "Hiking after Mass?"), "Great, meet"), R.id.layout_reply);
        post(dashboard, R.id.editText_comment, "Which lot?", R.id.action_post);

        // reply() flattens to discussion, parent and body: discussion 1, parent 1.
        assertEquals("1 1 Which lot?", reply(last(server.comments())));
    }

    @Test
    public void noOneReportsThemselves() throws Exception {
        signIn("anna@example.com", "password123");
        ViewGroup comments = openDiscussion(openDashboard(1), "Young Adults", "Hiking after Mass?");
        // The test expects the block item hidden on the signed-in user's own comment and shown on
        // another member's.
        tap(row(comments, "Count me in!"), R.id.imageView_popUpMenu);
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_blockUser).isVisible());
        tap(row(comments, "I will bring water"), R.id.imageView_popUpMenu);
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_blockUser).isVisible());
    }

    @Test
    public void aModeratorMayPostInALockedGroupAfterConfirming() throws Exception {
        signIn("grace@example.com", "globaladmin1");
        DashboardActivity dashboard = openDashboard(1);
        openGroup(dashboard, "Diocesan Pilgrimage");
        tap(top(dashboard).getView(), R.id.view_startADiscussionTouchTarget);
        // Only the first dialog text, the title, is compared; a moderator still sees the locked
        // dialog.
        assertEquals("Discussion locked", dialog().get(0));
        // Confirming with the positive button lets the moderator go on to the post form.
        answer(AlertDialog.BUTTON_POSITIVE);
        post(dashboard, R.id.editText_title, "Packing list", R.id.menu_post);

        JsonObject posted = last(server.discussions());
        // The new discussion is expected with group_id 3 and author_id 3.
        assertEquals("Packing list 3 3", posted.get("title").getAsString() + " " + posted.get("group_id") + " " + posted.get("author_id"));
    }

    @Test
    public void aRefusedReplyOffersToTryAgain() throws Exception {
        signIn("ben@example.com", "benbenben1");
        DashboardActivity dashboard = openDashboard(1);
        ViewGroup comments = openDiscussion(dashboard, "Young Adults", "Hiking after Mass?");
        // Comment count before the refused post, to show nothing was stored.
        int posted = server.comments().size();
        new GroupStore().removeMember(1, 4, elsewhere()); // Ben left the group on another device
        AppLauncher.settle();
        tap(comments.getChildAt(0), R.id.layout_comment);
        post(dashboard, R.id.editText_comment, "Still coming!", R.id.action_post);

        // Only the title and message of the dialog are compared, not its buttons.
        assertEquals(List.of("Could not post", "Your comment could not be posted. Try again?"), dialog().subList(0, 2));
        assertEquals(posted, server.comments().size());
        new GroupStore().submitJoinRequest(new GroupJoinRequest(1, 4), elsewhere()); // and joined again
        AppLauncher.settle();
        // Choosing to try again after rejoining resends the same text; the parent is null because
        // it answers the discussion itself.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 null Still coming!", reply(last(server.comments())));
    }
}
