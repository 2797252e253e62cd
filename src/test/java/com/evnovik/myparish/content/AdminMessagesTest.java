/*
 * Drives one admin session through the Messages overlay and checks both the screen and the records
 * the test server holds. It signs in through the shared sign-in step and composes a message
 * through the new-message dialog and its chained date and time pickers. It then reads the posted
 * record back with the message lookup below and compares its fields, including the publish
 * instant. Later it deletes messages with the admin's delete-all action, sends a second message
 * while the activity is stopped, and signs out, expecting the admin controls to go away. The steps
 * run in order, because later ones rely on the list and sign-in state the earlier ones leave.
 */
package com.evnovik.myparish.content;

import static com.evnovik.myparish.content.MessagesTest.bodies;
import static com.evnovik.myparish.content.ParishContentSupport.click;
import static com.evnovik.myparish.content.ParishContentSupport.open;
import static com.evnovik.myparish.content.ParishContentSupport.rows;
import static com.evnovik.myparish.content.ParishContentSupport.shown;
import static com.evnovik.myparish.content.ParishContentSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.daimajia.swipe.SwipeLayout;
import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.AppTestCase;
import com.evnovik.myparish.R;
import com.evnovik.myparish.model.MessageCategory;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.MyAccountActivity;
import com.evnovik.myparish.ui.fragment.ConfirmationDialogFragment;
import com.evnovik.myparish.ui.fragment.NewMessageDialogFragment;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AdminMessagesTest extends AppTestCase {

    /**
     * Scans server.messages() for the first record whose text matches exactly and returns null
     * when none does, so a caller that chains get(...) on the result fails with a
     * NullPointerException rather than an assertion message if the message never reached the
     * server.
     */
    static JsonObject message(String text) {
        for (JsonObject message : server.messages()) {
            if (message.get("text").getAsString().equals(text)) return message;
        }
        return null;
    }

    @Test
    public void anAdminPostsAMessageAndDeletesOneForEveryone() throws Exception {
        // The posted record's church field is later expected to be 1, the same value passed here.
        DashboardActivity dashboard = openDashboard(1);
        signIn(dashboard, "tom@example.com", "shepherd123");
        Fragment messages = open(dashboard, "Messages");
        // The add button must be visible to the signed-in admin before composing; after sign-out
        // at the end it must no longer be visible.
        assertEquals(View.VISIBLE, messages.getView().findViewById(R.id.addMessageFab).getVisibility());
        click(messages.getView(), R.id.addMessageFab);
        View compose = shown(dashboard, NewMessageDialogFragment.class).getView();
        ((TextView) compose.findViewById(R.id.send_message_text)).setText("Choir practice moves to Thursday");
        Spinner categories = compose.findViewById(R.id.select_category_spinner);
        // Selects the category by its id rather than by position, so spinner order does not
        // matter; if no item has id 2 the selection stays unchanged and the category assertion
        // fails, and if several match, the last one wins.
        for (int i = 0; i < categories.getCount(); i++) {
            if (((MessageCategory) categories.getItemAtPosition(i)).id == 2) categories.setSelection(i);
        }
        DateTime yesterday = new DateTime().minusDays(1);
        click(compose, R.id.select_publish_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Joda months run 1 to 12 while the picker's run 0 to 11, so a March date, month 3 in
        // Joda, is passed as 2.
        date.updateDate(yesterday.getYear(), yesterday.getMonthOfYear() - 1, yesterday.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date is expected to open a time picker; settling first lets
        // getLatestDialog return that new dialog, not the date dialog.
        AppLauncher.settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((ToggleButton) compose.findViewById(R.id.toggleButton_shouldPush)).setChecked(true);
        click(compose, R.id.send_button);

        JsonObject posted = message("Choir practice moves to Thursday");
        assertEquals(1, posted.get("church").getAsInt());
        assertEquals(2, posted.get("category_id").getAsInt());
        assertTrue(posted.get("should_push").getAsBoolean());
        // The expected publish instant is yesterday at 09:30 in the JVM's default zone.
        ZonedDateTime nineThirty = LocalDateTime.of(yesterday.getYear(), yesterday.getMonthOfYear(), yesterday.getDayOfMonth(), 9, 30).atZone(ZoneId.systemDefault());
        // The stored string carries a numeric offset such as +0000 and is parsed with a matching
        // pattern; truncating to minutes ignores any seconds in it, so only the date, hour, minute
        // and zone must agree.
        assertEquals(nineThirty.toInstant(), OffsetDateTime.parse(posted.get("publish_date").getAsString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")).toInstant().truncatedTo(ChronoUnit.MINUTES));
        RecyclerView list = messages.getView().findViewById(R.id.messageRecyclerView);
        // bodies reads the rows through the same full-height layout that rows uses, so an index
        // found in the bodies list selects the matching row view below.
        assertTrue(bodies(list).contains("Choir practice moves to Thursday"));

        // the admin's left swipe reveals "delete all"
        View row = rows(list).get(bodies(list).indexOf("Choir practice moves to Thursday"));
        assertTrue(((SwipeLayout) row.findViewById(R.id.view_message_item_root)).isLeftSwipeEnabled());
        // The record is only expected to change after the confirmation's positive button is
        // pressed and the app settles.
        click(row, R.id.delete_all);
        ConfirmationDialogFragment confirm = shown(dashboard, ConfirmationDialogFragment.class);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.settle();
        // The server keeps the record and marks it deleted, so the lookup still finds it, while
        // the list no longer shows its body.
        assertTrue(message("Choir practice moves to Thursday").get("is_deleted").getAsBoolean());
        assertFalse(bodies(list).contains("Choir practice moves to Thursday"));

        // the server refuses to delete the diocese's message, so it stays
        String appeal = "The Annual Diocesan Appeal begins this weekend. Thank you for your generosity.";
        // The row is looked up again by body, since positions shifted after the first deletion.
        click(rows(list).get(bodies(list).indexOf(appeal)), R.id.delete_all);
        ((AlertDialog) shown(dashboard, ConfirmationDialogFragment.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.settle();
        assertTrue(bodies(list).contains(appeal));

        // a message sent as the admin leaves the app is posted, and its dialog closes
        click(messages.getView(), R.id.addMessageFab);
        // For this message, the date and time are accepted as the pickers preset them, and
        // category and push are left untouched.
        NewMessageDialogFragment second = shown(dashboard, NewMessageDialogFragment.class);
        ((TextView) second.getView().findViewById(R.id.send_message_text)).setText("Bring a dish to share");
        click(second.getView(), R.id.select_publish_date);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.settle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Stopping the activity before the tap and starting it only afterwards keeps it stopped
        // while click settles the send; the message must still be stored and the dialog removed.
        instrumentation.callActivityOnStop(dashboard);
        click(second.getView(), R.id.send_button);
        instrumentation.callActivityOnStart(dashboard);
        assertNotNull(message("Bring a dish to share"));
        assertFalse(second.isAdded());

        // once the admin signs out, neither admin control is left
        click(dashboard.getWindow().getDecorView(), R.id.login);
        // Once signed in, the login control starts the account screen for a result, which is built
        // from the intent the dashboard recorded; unlike signIn, no result is handed back to the
        // dashboard here.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, shadowOf(dashboard).getNextStartedActivityForResult().intent).setup().get();
        AppLauncher.settle();
        click(account.getWindow().getDecorView(), R.id.linearLayout_signOut);
        // assertNotEquals accepts either INVISIBLE or GONE for the hidden button.
        assertNotEquals(View.VISIBLE, messages.getView().findViewById(R.id.addMessageFab).getVisibility());
        // Only the first row's swipe setting is checked after sign-out.
        assertFalse(((SwipeLayout) rows(list).get(0).findViewById(R.id.view_message_item_root)).isLeftSwipeEnabled());
    }
}
