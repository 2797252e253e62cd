/*
 * Exercises the Messages overlay without signing in: listing order, favoriting, sharing, deleting,
 * and replying, including a reply sent while the activity is stopped. The bodies helper reads each
 * row's message text through the shared full-height rows layout and is also used by the admin
 * test. After the first check, each step works on the list as the previous step left it,
 * re-reading rows and bodies after each refresh.
 */
package com.evnovik.myparish.content;

import static com.evnovik.myparish.content.ParishContentSupport.click;
import static com.evnovik.myparish.content.ParishContentSupport.open;
import static com.evnovik.myparish.content.ParishContentSupport.pull;
import static com.evnovik.myparish.content.ParishContentSupport.rows;
import static com.evnovik.myparish.content.ParishContentSupport.shared;
import static com.evnovik.myparish.content.ParishContentSupport.shown;
import static com.evnovik.myparish.content.ParishContentSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evnovik.myparish.AppTestCase;
import com.evnovik.myparish.R;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.fragment.ReplyDialogFragment;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MessagesTest extends AppTestCase {

    /**
     * Returns body texts in row order; because rows lays the list out 20000 pixels tall, positions
     * here line up with the views that rows returns.
     */
    static List<String> bodies(RecyclerView list) {
        List<String> bodies = new ArrayList<>();
        for (View row : rows(list)) {
            bodies.add(text(row, R.id.message_body));
        }
        return bodies;
    }

    @Test
    public void messagesAreListedLikedSharedDeletedAndAnswered() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        Fragment messages = open(dashboard, "Messages");
        RecyclerView list = messages.getView().findViewById(R.id.messageRecyclerView);
        // the church's and its diocese's published messages, newest first
        assertEquals(List.of("Please pray for all who are sick in our parish.",
                "The parish picnic is next Saturday. Sign up in the narthex.",
                "The Annual Diocesan Appeal begins this weekend. Thank you for your generosity.",
                "Welcome to the St. Mary app! Mass times and the bulletin are now on your phone."), bodies(list));

        // Favoriting the last message and refreshing must move it to the top, ahead of newer
        // messages.
        click(rows(list).get(3), R.id.message_favorite);
        pull(messages.getView().findViewById(R.id.swipeRefresh));
        List<String> listed = bodies(list);
        assertEquals("Welcome to the St. Mary app! Mass times and the bulletin are now on your phone.", listed.get(0));

        click(rows(list).get(0), R.id.message_share);
        assertTrue(shared(dashboard).startsWith("Welcome to the St. Mary app!"));

        // Deletes the third row of the reordered list; after a refresh the list must hold entries
        // 0, 1 and 3 of that order.
        click(rows(list).get(2), R.id.delete);
        pull(messages.getView().findViewById(R.id.swipeRefresh));
        assertEquals(List.of(listed.get(0), listed.get(1), listed.get(3)), bodies(list));

        // The second row after the deletion is answered; the stored response must carry message id
        // 3, church 1 and the response type "message".
        click(rows(list).get(1), R.id.message_reply);
        ReplyDialogFragment reply = shown(dashboard, ReplyDialogFragment.class);
        ((TextView) reply.getView().findViewById(R.id.editText_reply)).setText("We will pray too");
        ((TextView) reply.getView().findViewById(R.id.editText_name)).setText("Anna Parishioner");
        ((TextView) reply.getView().findViewById(R.id.editText_email)).setText("anna@example.com");
        click(reply.getView(), R.id.imageButton_send);
        // The newest stored response is read as this reply.
        JsonObject sent = server.responses().get(server.responses().size() - 1);
        assertEquals("We will pray too", sent.get("text").getAsString());
        assertEquals(3, sent.get("message").getAsInt());
        assertEquals(1, sent.get("church").getAsInt());
        assertEquals("Anna Parishioner", sent.get("user_name").getAsString());
        assertEquals("anna@example.com", sent.get("user_email").getAsString());
        assertEquals("message", sent.get("response_type").getAsString());

        // the user leaves the app before the server answers: the reply is sent and its dialog closes
        click(rows(list).get(1), R.id.message_reply);
        // Only the reply text is typed this time, and the send is still expected to reach the
        // server.
        reply = shown(dashboard, ReplyDialogFragment.class);
        ((TextView) reply.getView().findViewById(R.id.editText_reply)).setText("Amen");
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Stopping before the tap and starting only afterwards keeps the activity stopped while
        // click settles the send; the reply must be stored and the dialog removed.
        instrumentation.callActivityOnStop(dashboard);
        click(reply.getView(), R.id.imageButton_send);
        instrumentation.callActivityOnStart(dashboard);
        assertEquals("Amen", server.responses().get(server.responses().size() - 1).get("text").getAsString());
        assertFalse(reply.isAdded());
    }
}
