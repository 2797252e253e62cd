/*
 * Checks guard rules of the messages and calendar screens, with each test opening its own
 * dashboard. An answer missing a name or an email shows a toast and adds no server record. A
 * signed-in member without admin rights sees neither the add button nor the left swipe. A parish
 * message with no publish date is refused. The first and last tests compare the server's stored
 * count before and after, so a refused send must leave it unchanged.
 */
package com.evnovik.myparish.content;

import static com.evnovik.myparish.content.ParishContentSupport.click;
import static com.evnovik.myparish.content.ParishContentSupport.open;
import static com.evnovik.myparish.content.ParishContentSupport.rows;
import static com.evnovik.myparish.content.ParishContentSupport.shown;
import static com.evnovik.myparish.content.ParishContentSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.evnovik.myparish.AppTestCase;
import com.evnovik.myparish.R;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.fragment.NewMessageDialogFragment;
import com.evnovik.myparish.ui.fragment.ReplyDialogFragment;
import com.evnovik.myparish.ui.fragment.RsvpDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the message and calendar jobs rest on: who gets the admin controls, what an answer needs. */
public class ContentRulesTest extends AppTestCase {

    @Test
    public void answersWithoutNameOrEmailAreNotSent() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        // The count is taken before both attempts, so the final check covers both the reply and
        // the RSVP.
        int before = server.responses().size();
        Fragment messages = open(dashboard, "Messages");
        click(rows(messages.getView().findViewById(R.id.messageRecyclerView)).get(0), R.id.message_reply);
        View reply = shown(dashboard, ReplyDialogFragment.class).getView();
        ((TextView) reply.findViewById(R.id.editText_reply)).setText("Amen");
        ((TextView) reply.findViewById(R.id.editText_email)).setText("anna@example.com");
        // Reply text and email are filled but the name is not typed, so the toast must be the
        // missing-name error.
        click(reply, R.id.imageButton_send);
        assertEquals(dashboard.getString(R.string.error_missing_user_name), ShadowToast.getTextOfLatestToast());
        // The back press comes before the calendar overlay is opened from the dashboard.
        dashboard.onBackPressed();

        Fragment calendar = open(dashboard, "Calendar");
        // Row 2 is the third event in start order, which the calendar test lists as the picnic.
        View picnic = rows(calendar.getView().findViewById(R.id.recyclerView_eventList)).get(2);
        click(picnic, R.id.button_rsvp);
        View rsvp = shown(dashboard, RsvpDialogFragment.class).getView();
        ((TextView) rsvp.findViewById(R.id.editText_name)).setText("Anna");
        ((TextView) rsvp.findViewById(R.id.editText_email)).setText("");
        // The name is given and the email is explicitly emptied, so the expected toast is the
        // enter-email warning.
        click(rsvp, R.id.button_rsvp);
        assertEquals(dashboard.getString(R.string.warning_enter_your_email), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.responses().size());
    }

    @Test
    public void aMemberWhoIsNoAdminGetsNeitherAdminControl() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        signIn(dashboard, "anna@example.com", "password123");
        Fragment messages = open(dashboard, "Messages");
        // assertNotEquals accepts either INVISIBLE or GONE.
        assertNotEquals(View.VISIBLE, messages.getView().findViewById(R.id.addMessageFab).getVisibility());
        // Every laid-out row must have left swipe disabled; an empty list would pass without
        // checking anything.
        for (View row : rows((RecyclerView) messages.getView().findViewById(R.id.messageRecyclerView))) {
            assertFalse(((SwipeLayout) row.findViewById(R.id.view_message_item_root)).isLeftSwipeEnabled());
        }
    }

    @Test
    public void aParishMessageWithoutPublishDateIsNotPosted() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        signIn(dashboard, "tom@example.com", "shepherd123");
        // Only the body is typed and no date picker is opened; the expected toast is the
        // message_send_failed_empty_body resource, and no message may be added.
        int before = server.messages().size();
        Fragment messages = open(dashboard, "Messages");
        click(messages.getView(), R.id.addMessageFab);
        View compose = shown(dashboard, NewMessageDialogFragment.class).getView();
        ((TextView) compose.findViewById(R.id.send_message_text)).setText("No date yet");
        click(compose, R.id.send_button);
        assertEquals(dashboard.getString(R.string.message_send_failed_empty_body), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.messages().size());
    }
}
