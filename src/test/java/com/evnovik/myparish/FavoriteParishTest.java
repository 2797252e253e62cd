/*
 * Walks the favourite parishes of the dashboard's drawer in one long test against the test server.
 * Starring while logged out leads through the sign-in screen; then the test chooses another
 * parish, stars it, switches back from the drawer row, removes one favourite and unstars the
 * current parish. Each step checks both the screen and the server's favourites list, so every step
 * relies on the state the steps before it left. Helpers read a view's text, find a drawer row by
 * name and pick a church from a list.
 */
package com.evnovik.myparish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.LoginActivity;
import com.evnovik.myparish.ui.fragment.SelectParishDialogFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Favourite parishes and switching between them, from the dashboard's drawer. */
public class FavoriteParishTest extends AppTestCase {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawer's favourite row of the parish. */
    static View row(DashboardActivity dashboard, String name) {
        LinearLayout list = dashboard.findViewById(R.id.favorite_churches_list);
        String names = "";
        // names gathers the row texts seen so far, each preceded by a space. A row matches when
        // its text equals the name or ends with a space and the name; "St. Mary" finds a row
        // reading "St. Mary", not one reading "St. Mary Parish".
        for (int i = 0; i < list.getChildCount(); i++) {
            names += " " + ((TextView) list.getChildAt(i).findViewById(R.id.church_name)).getText();
            if (names.endsWith(" " + name)) return list.getChildAt(i);
        }
        // The failure message lists every name seen, such as " St. Mary St. Joseph".
        throw new AssertionError(name + " not among" + names);
    }

    static void pick(ListView list, String name) throws InterruptedException {
        for (int i = 0; i < list.getCount(); i++) {
            // Each matching item is clicked, with a fresh row view built from the adapter and its
            // position passed as the id. One settle follows all the clicks.
            if (((Church) list.getItemAtPosition(i)).getName().equals(name)) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        ScreenSupport.settle();
    }

    @Test
    public void starSwitchRemoveAndChooseParishes() throws Exception {
        selectChurch(1);
        ActivityController<?> controller = ScreenSupport.launch(new Intent(Intent.ACTION_MAIN));
        DashboardActivity dashboard = (DashboardActivity) controller.get();

        // Logged out, the star asks to sign in; signing in stars the parish.
        ScreenSupport.click(dashboard, R.id.favorite_button);
        // The message of the last alert dialog must be the not-logged-in text.
        assertEquals(dashboard.getString(R.string.not_logged_in_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ScreenSupport.press(ScreenSupport.POSITIVE);
        // Pressing the positive button starts the login screen. Its intent is kept, so its result
        // can be handed back to the dashboard further down.
        Intent loginIntent = shadowOf(dashboard).getNextStartedActivity();
        LoginActivity login = (LoginActivity) ScreenSupport.start(loginIntent).get();
        ((EditText) login.findViewById(R.id.editText_email)).setText("grace@example.com");
        ((EditText) login.findViewById(R.id.editText_password)).setText("globaladmin1");
        ScreenSupport.click(login, R.id.button_signIn);
        // Signing in already stars parish 1 on the server before the dashboard has seen the login
        // result.
        assertEquals(List.of(1), server.favoriteChurchIds(3));
        // Pausing, delivering the login result and resuming mimic the return from the login
        // screen. The resume lets the dashboard refresh the star label and the drawer.
        controller.pause();
        shadowOf(dashboard).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        controller.resume();
        ScreenSupport.settle();
        assertEquals(dashboard.getString(R.string.unfavorite_current_church_action), text(dashboard, R.id.favorite_button));
        // row throws when the name is missing, so this asserts that the drawer lists the parish.
        row(dashboard, "St. Mary");

        // Choose another parish: it becomes current here and on the server.
        ScreenSupport.click(dashboard, R.id.choose_parish);
        // The dialog that comes first is answered with the negative button before the parish list
        // is used.
        ScreenSupport.press(ScreenSupport.NEGATIVE);
        pick((ListView) ScreenSupport.fragment(dashboard, SelectParishDialogFragment.class).requireView().findViewById(R.id.church_list), "St. Joseph Church");
        assertEquals("St. Joseph Church", text(dashboard, R.id.current_church_name));
        // The server must now record church 2 as current for this device's id.
        assertEquals(Integer.valueOf(2), server.currentChurchId(3, new PreferenceStore().getDeviceId().toString()));

        // Star it, then switch back to the first favourite.
        ScreenSupport.click(dashboard, R.id.favorite_button);
        // containsAll is used because the order of the server's list is not asserted.
        assertTrue(server.favoriteChurchIds(3).containsAll(List.of(1, 2)));
        ScreenSupport.click(row(dashboard, "St. Mary").findViewById(R.id.church_name_view));
        assertEquals(1, ChurchStore.getInstance().getSelectedChurch().getId());

        // Remove the other favourite from the list, then unstar the current parish.
        ScreenSupport.click(row(dashboard, "St. Joseph").findViewById(R.id.remove_btn_view));
        ScreenSupport.press(ScreenSupport.POSITIVE);
        assertEquals(List.of(1), server.favoriteChurchIds(3));
        ScreenSupport.click(dashboard, R.id.favorite_button);
        ScreenSupport.press(ScreenSupport.POSITIVE);
        assertEquals(List.of(), server.favoriteChurchIds(3));
        // With no favourites left, the button offers to star the current parish again.
        assertEquals(dashboard.getString(R.string.favorite_current_church_action), text(dashboard, R.id.favorite_button));
    }
}
