/*
 * Checks device registration on the server and the notifications that pushes post. Tests send data
 * maps through PushSupport.push and read posted notifications with notifications() or
 * notification(1000). tap and shown follow a notification to the fragment it opens. COMMENT and
 * DISCUSSION are group activity payloads. device(server) gives the registered device record, whose
 * language, church ids, provider token and id the tests compare.
 */
package com.evnovik.myparish.push;

import static com.evnovik.myparish.push.PushSupport.device;
import static com.evnovik.myparish.push.PushSupport.notification;
import static com.evnovik.myparish.push.PushSupport.notifications;
import static com.evnovik.myparish.push.PushSupport.push;
import static com.evnovik.myparish.push.PushSupport.runJob;
import static com.evnovik.myparish.push.PushSupport.shown;
import static com.evnovik.myparish.push.PushSupport.signIn;
import static com.evnovik.myparish.push.PushSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovik.myparish.App;
import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.AppTestCase;
import com.evnovik.myparish.R;
import com.evnovik.myparish.messaging.ClearGroupActivityService;
import com.evnovik.myparish.messaging.MyInstanceIDListenerService;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.fragment.CommentsFragment;
import com.evnovik.myparish.ui.fragment.MessagesFragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Device registration, parish message pushes, group activity pushes. */
public class PushNotificationsTest extends AppTestCase {
    /**
     * String.format fills the comment id and body. The body goes into the JSON unescaped, so the
     * test bodies contain no double quotes.
     */
    static final String COMMENT = "{\"type\":\"new_comment\",\"group\":{\"id\":1,\"name\":\"Young Adults\"},"
            + "\"discussion\":{\"id\":1,\"title\":\"Hiking after Mass?\"},\"comment\":{\"id\":%d,\"body\":\"%s\"}}";
    /**
     * A new discussion in group 1 needs no formatting. One test adds an author by replacing the
     * title text.
     */
    static final String DISCUSSION = "{\"type\":\"new_discussion\",\"group\":{\"id\":1,\"name\":\"Young Adults\"},"
            + "\"discussion\":{\"id\":2,\"title\":\"Theology on Tap\"}}";

    @Test
    public void dashboardRegistersTheDeviceAndAgainWhenTheLanguageChanges() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        // The first registration carries English and only the chosen church.
        assertEquals("en", device(server).get("language").getAsString());
        assertEquals("[1]", device(server).get("church_ids").toString());

        // The language label switches the app to Spanish. Following a main intent launches the app
        // again, and that launch must register again with es.
        dashboard.findViewById(R.id.language_label).performClick();
        AppLauncher.settle();
        AppLauncher.follow(new Intent(Intent.ACTION_MAIN));
        assertEquals("es", device(server).get("language").getAsString());
    }

    @Test
    public void messagePushPostsANotificationThatOpensTheMessage() throws Exception {
        openDashboard(1);
        // The message value is itself JSON text holding id, church and text.
        push("type", "message", "message", "{\"id\":1,\"church\":1,\"text\":\"Welcome to the St. Mary app!\"}");
        Notification notification = notifications().get(0);
        assertEquals("Welcome to the St. Mary app!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapping the notification must land on MessagesFragment.
        MessagesFragment messages = (MessagesFragment) shown(tap(notification));
        RecyclerView list = messages.getView().findViewById(R.id.messageRecyclerView);
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0); // scrolled down to it
        // The list shows the stored message, which is longer than the pushed text.
        assertTrue(AppLauncher.texts(list).contains("Welcome to the St. Mary app! Mass times and the bulletin are now on your phone."));
    }

    @Test
    public void groupPushesStackAndTheTapOpensTheDiscussion() throws Exception {
        openDashboard(1);
        signIn("anna@example.com", "password123");
        push("type", "group", "activity", DISCUSSION);
        push("type", "group", "activity", String.format(COMMENT, 3, "I will bring water for everyone."));
        // Both group pushes stack into one notification, found by 1000, with one text line per
        // activity.
        Notification stacked = notification(1000);
        assertEquals(2, stacked.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);

        // Tapping the stack opens the discussion's comments. A later comment push on that open
        // discussion must raise the new-comments button.
        CommentsFragment comments = (CommentsFragment) shown(tap(stacked));
        assertTrue(AppLauncher.texts(comments.getView()).contains("I will bring water for everyone."));
        push("type", "group", "activity", String.format(COMMENT, 50, "See you there"));
        assertEquals(View.VISIBLE, comments.getView().findViewById(R.id.floatyButton_newComments).getVisibility());
    }

    static int registrations() {
        // Counts POST /devices entries in the server's request log. Tests compare the count before
        // and after an action.
        return (int) server.requestLog().stream().filter("POST /devices"::equals).count();
    }

    @Test
    public void noChurchChosenNoRegistration() throws Exception {
        int before = registrations();
        // With no church chosen, a launch from the main intent must post no registration.
        AppLauncher.follow(new Intent(Intent.ACTION_MAIN));
        assertEquals(before, registrations());
    }

    @Test
    public void refreshedTokenReplacesTheOldRegistration() throws Exception {
        openDashboard(1);
        JsonObject old = device(server);
        // Deleting the instance id and then starting the listener service with the token event
        // gives a new token. The device must keep its server id, take the new provider id, and
        // remain a single record.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        AppLauncher.settle();
        assertNotEquals(old.get("provider_device_id"), device(server).get("provider_device_id"));
        assertEquals(old.get("id"), device(server).get("id"));
        assertEquals(1, server.devices().stream().filter(d -> d.get("id").equals(old.get("id"))).count());
    }

    @Test
    public void messageOfAnotherFavoriteChurchSwitchesToIt() throws Exception {
        openDashboard(1);
        signIn("anna@example.com", "password123");
        push("type", "favorite_churches_update");
        // The favourites job runs first, so church 3 is a favourite before its message arrives.
        runJob("SyncChurchJob--1-favorite_churches_update");
        push("type", "message", "message", "{\"id\":8,\"church\":3,\"text\":\"Fish fry volunteers meet Thursday\"}");
        // Tapping church 3's message must select church 3 and show its messages, including the
        // pushed text.
        Fragment shown = shown(tap(notifications().get(0)));
        assertEquals(3, ChurchStore.getInstance().getSelectedChurch().getId());
        assertTrue(shown instanceof MessagesFragment);
        assertTrue(AppLauncher.texts(shown.getView()).toString().contains("Fish fry volunteers"));
    }

    @Test
    public void messageWithoutTextOrWithBadJson() throws Exception {
        openDashboard(1);
        push("type", "message", "message", "{\"id\":1,\"church\":1,\"text\":\" \"}");
        push("type", "message", "message", "{\"id\":");
        // Of a blank text, cut JSON and an empty type, exactly one notification results, and its
        // text falls back to View message.
        push("type", "");
        assertEquals(1, notifications().size());
        assertEquals("View message", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void groupPushShowsAloneOnlyWhenValidEvenIfTheAuthorPhotoCannotBeLoaded() throws Exception {
        openDashboard(1);
        push("type", "group", "activity", "{\"type\":\"new_comment\",\"group\":{\"id\":1}}"); // not valid, nothing listed
        assertNull(notification(1000));
        // The author photo URL points at a file missing on the test server. The notification must
        // still post, with the author's display name as the big title.
        push("type", "group", "activity", DISCUSSION.replace("\"Theology on Tap\"", "\"Theology on Tap\",\"author\":{\"display_name\":\"Anna\","
                + "\"profile_photo_url\":\"" + server.baseUrl() + "/files/no-such-photo.png\"}"));
        assertEquals("Anna", notification(1000).extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
    }

    @Test
    public void dismissingTheGroupNotificationClearsItsList() throws Exception {
        openDashboard(1);
        push("type", "group", "activity", DISCUSSION);
        push("type", "group", "activity", "{\"type\":\"new_comment\",\"group\":{\"id\":1}}"); // not valid: not listed
        push("type", "group", "activity", String.format(COMMENT, 3, "I will bring water for everyone."));
        assertEquals(2, notification(1000).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);

        // Sending the delete intent starts ClearGroupActivityService. Robolectric does not run it,
        // so the test builds it from the captured intent.
        notification(1000).deleteIntent.send();
        Intent dismissed = shadowOf(App.instance).getNextStartedService();
        Robolectric.buildService(ClearGroupActivityService.class, dismissed).create().startCommand(0, 1);
        AppLauncher.settle();
        // Once the stored activities are cleared, one new push posts a single entry: no text
        // lines, and the sub text names the kind of activity.
        assertTrue(new PreferenceStore().getRecentGroupActivities().isEmpty());
        push("type", "group", "activity", DISCUSSION);
        assertEquals(null, notification(1000).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        assertEquals("New discussion", notification(1000).extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
    }
}
