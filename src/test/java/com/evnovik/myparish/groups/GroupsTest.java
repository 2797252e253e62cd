/*
 * Tests the groups overlay through GroupsSupport. Each test opens church 1's dashboard, taps the
 * Groups button, then taps row controls and checks what results: shown texts, dialog texts,
 * started intents, or the requests the test server recorded. Tests that need an account sign in
 * through the login screen before the dashboard opens, so the list loads for that account. The
 * h2000dp qualifier lays out every row. This matters because row() only finds shown text views,
 * and the name loop reads only the list's existing children.
 */
package com.evnovik.myparish.groups;

import static com.evnovik.myparish.groups.GroupsSupport.answer;
import static com.evnovik.myparish.groups.GroupsSupport.dialog;
import static com.evnovik.myparish.groups.GroupsSupport.openGroups;
import static com.evnovik.myparish.groups.GroupsSupport.row;
import static com.evnovik.myparish.groups.GroupsSupport.signIn;
import static com.evnovik.myparish.groups.GroupsSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.AppTestCase;
import com.evnovik.myparish.R;
import com.evnovik.myparish.model.GroupJoinRequest;
import com.evnovik.myparish.store.GroupStore;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.GroupWelcomeActivity;
import com.evnovik.myparish.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Groups: each of their uses from the dashboard's Groups button. A tall screen shows every row. */
@Config(qualifiers = "h2000dp")
public class GroupsTest extends AppTestCase {

    @Test
    public void listsTheParishGroupsLoggedOut() throws Exception {
        // openDashboard(1) opens church 1's dashboard with no account signed in, so the list is
        // the logged-out view.
        ViewGroup list = openGroups(openDashboard(1));

        // the church's, its diocese's and the global groups by name; not the hidden one nor another church's
        List<String> names = new ArrayList<>();
        // Each direct child of the list is one row, so the names come out in on-screen order and
        // only rows that were laid out are counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textView_name)).getText().toString());
        }
        // The expected names run alphabetically, with church, diocese and global groups mixed
        // together, so the check covers both which groups appear and their order.
        assertEquals(List.of("Bible Study", "Diocesan Pilgrimage", "Prayer Warriors", "Young Adults"), names);
        // texts lists a row's shown strings in view order: name, description, discussion count,
        // then the Join label offered to a logged-out user.
        assertEquals(List.of("Young Adults", "Faith and fellowship for ages 18-35.", "2 discussions", "Join"),
                AppLauncher.texts(row(list, "Young Adults")));
    }

    @Test
    public void welcomeScreenShowsOnce() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        openGroups(dashboard);
        // The first opening starts GroupWelcomeActivity. Taking the intent off the shadow's queue
        // means the later null check sees only starts made after this point.
        Intent welcome = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(GroupWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // Robolectric does not run a started activity by itself, so the screen is built from the
        // captured intent. Tapping Find Group there must finish it.
        Activity screen = Robolectric.buildActivity(GroupWelcomeActivity.class, welcome).setup().get();
        screen.findViewById(R.id.button_findGroup).performClick();
        assertTrue(screen.isFinishing());

        // Back is pressed to leave the overlay before opening it again. The second opening must
        // start nothing, so the welcome screen shows only once.
        dashboard.onBackPressed();
        openGroups(dashboard);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void joiningAsksToSignInWhenLoggedOut() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        // The server's join request count is taken first, so the test can prove that the dialog
        // path sent none.
        int joinRequests = server.joinRequests().size();
        tap(row(openGroups(dashboard), "Young Adults"), R.id.layout_join);
        // dialog() returns the texts of the latest showing alert dialog: title, message, then the
        // three buttons as laid out.
        assertEquals(List.of("Sign in required", "Sign in to join groups and discussions.", "Create Account", "Cancel", "Sign In"), dialog());

        // The positive button is Sign In. It must start LoginActivity for a result with request
        // code 2.
        answer(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult login = shadowOf(dashboard).getNextStartedActivityForResult(); // the latest
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(2, login.requestCode);
        assertEquals(joinRequests, server.joinRequests().size());
    }

    @Test
    public void joiningIsApprovedOrPendingAsTheServerAnswers() throws Exception {
        // The account signs in before the list loads, so both join taps reach the server as that
        // account.
        signIn("ben@example.com", "benbenben1");
        ViewGroup list = openGroups(openDashboard(1));

        // Prayer Warriors is joined at once: its Join control goes away and its open button is
        // enabled. The row is looked up again after the tap, so a rebound row is still found.
        tap(row(list, "Prayer Warriors"), R.id.layout_join);
        View warriors = row(list, "Prayer Warriors");
        assertEquals(View.GONE, warriors.findViewById(R.id.layout_join).getVisibility());
        assertTrue(warriors.findViewById(R.id.layout_openGroup).isEnabled());

        // Bible Study answers pending. The test checks both the dialog and the pending marker on
        // the row.
        tap(row(list, "Bible Study"), R.id.layout_join);
        assertEquals(List.of("Request sent", "Your request to join was sent. A moderator will review it.", "OK"), dialog());
        assertEquals(View.VISIBLE, row(list, "Bible Study").findViewById(R.id.layout_pending).getVisibility());
        // Each recorded request is reduced to "group_id status", and only the last two are
        // compared, so earlier requests do not matter. For example, the Prayer Warriors tap yields
        // "4 approved", then the Bible Study tap yields "2 pending".
        List<String> answers = server.joinRequests().stream().map(r -> r.get("group_id") + " " + r.get("status").getAsString()).toList();
        assertEquals(List.of("4 approved", "2 pending"), answers.subList(answers.size() - 2, answers.size()));
    }

    @Test
    public void anAlreadyPendingRequestSaysSo() throws Exception {
        signIn("anna@example.com", "password123");
        ViewGroup list = openGroups(openDashboard(1));
        // the request went in from elsewhere after the list loaded
        new GroupStore().submitJoinRequest(new GroupJoinRequest(2, 1), GroupsSupport.elsewhere());
        // settle lets the store call complete before the tap, so the server has the request when
        // the join arrives.
        AppLauncher.settle();

        tap(row(list, "Bible Study"), R.id.layout_join);
        // The title differs from a new request's ("Request pending" instead of "Request sent"),
        // but the message text is the same.
        assertEquals(List.of("Request pending", "Your request to join was sent. A moderator will review it.", "OK"), dialog());
    }

    @Test
    public void expandingAGroupShowsItsMemberFaces() throws Exception {
        signIn("anna@example.com", "password123");
        View group = row(openGroups(openDashboard(1)), "Young Adults");
        // Expanding the row must request at most five members sorted by photo path, and show three
        // faces in layout_members.
        tap(group, R.id.layout_expandCollapseToggle);

        assertEquals(3, ((ViewGroup) group.findViewById(R.id.layout_members)).getChildCount());
        assertTrue(server.requestLog().contains("GET /groups/1/members?limit=5&sort_by=profile_photo_path"));
    }

    @Test
    public void invitingAFriendSharesTheGroup() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        // Invite a Friend works while logged out. The tap starts a chooser rather than a send
        // intent directly.
        tap(row(openGroups(dashboard), "Bible Study"), R.id.layout_inviteAFriend);

        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // EXTRA_INTENT holds the send intent the chooser offers. Its text names the group and the
        // church, followed by the download link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join the Bible Study group at St. Mary on MyParish: https://download.example/appstore",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
