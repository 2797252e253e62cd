/*
 * Checks rules behind start-up, the parish search, deep links and the language setting. The remote
 * minimum version decides whether the update dialog appears, and accepting it opens the store
 * without going on. An unknown name empties the search list, while a cleared box restores it. A
 * deep link to another parish asks before switching, and picking a language with the same locale
 * keeps the same activity. Remote values set through requireVersion are cleared after each test so
 * they cannot reach the next one.
 */
package com.evnovik.myparish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.IntroActivity;
import com.evnovik.myparish.ui.fragment.MessagesFragment;
import com.evnovik.myparish.ui.fragment.SelectParishDialogFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules under start-up, the parish search, deep links and the settings. */
public class ParishRulesTest extends AppTestCase {

    @After
    public void clearRemoteConfig() {
        // Runs after every test, failing ones included, so a required version set here does not
        // show the update dialog in later tests.
        FirebaseRemoteConfig.setRemoteValues(null);
    }

    static void requireVersion(String minimum) {
        // Turns the update check on with the given minimum version and the store address to open.
        FirebaseRemoteConfig.setRemoteValues(Map.of("show_update_required", "true", "update_current_version", minimum,
                "update_store_url", "https://store.example/myparish"));
    }

    @Test
    public void installedVersionAtTheMinimumIsNotAskedToUpdate() throws Exception {
        // With "234" as the minimum, start-up must reach the intro with no dialog, while "235" in
        // the next test must raise it.
        requireVersion("234");
        assertEquals(IntroActivity.class, AppLauncher.follow(new Intent(Intent.ACTION_MAIN)).getClass());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateOpensTheStoreAndStartUpWaits() throws Exception {
        requireVersion("235");
        Activity splash = AppLauncher.follow(new Intent(Intent.ACTION_MAIN));
        ScreenSupport.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("https://store.example/myparish", store.getDataString());
        // Only the store intent is sent, and the splash stays open instead of going on.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void searchListsPublishedParishesAndNothingForAnUnknownName() throws Exception {
        SelectParishDialogFragment dialog = ParishPickTest.openSearch(ParishPickTest.openFinder(), false);
        ListView list = dialog.requireView().findViewById(R.id.church_list);
        // With an empty query, all three published parishes are listed.
        assertEquals(3, list.getCount());

        ParishPickTest.type(dialog, "zzzz");
        assertEquals(0, list.getCount());
        // For a name with no results, neither the progress bar nor the info panel is shown.
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.info_panel).getVisibility());

        ParishPickTest.type(dialog, ""); // a cleared box lists them all again
        assertEquals(3, list.getCount());
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void deepLinkToAnotherParishAsksBeforeSwitching() throws Exception {
        selectChurch(1);
        // Church 1 is saved while the link points at church 2, which raises the mismatch dialog.
        DashboardActivity dashboard = (DashboardActivity) AppLauncher.follow(
                new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/churches/2/messages/9")));
        assertEquals(dashboard.getString(R.string.parish_navigation_mismatch), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ScreenSupport.press(ScreenSupport.POSITIVE);
        // The press is followed by a settle so that the switch and the navigation finish before
        // the checks.
        AppLauncher.settle();
        assertEquals(2, ChurchStore.getInstance().getSelectedChurch().getId());
        assertTrue(DashboardTest.overlay(dashboard) instanceof MessagesFragment);
    }

    @Test
    public void languageWithTheSameLocaleOnlyChangesTheLabel() throws Exception {
        selectChurch(1);
        ActivityController<?> controller = ScreenSupport.launch(new Intent(Intent.ACTION_MAIN));
        ScreenSupport.click(controller.get(), R.id.language_label);
        ScreenSupport.click(controller.get(), R.id.language_label);
        Activity english = controller.get();
        ScreenSupport.click(english, R.id.language_label);
        // The third click picks a choice with the same locale as the current one, so the same
        // activity instance stays and only the label changes to the default-language text.
        assertSame(english, controller.get());
        assertEquals(english.getString(R.string.language_default), ((TextView) english.findViewById(R.id.language_label)).getText().toString());
    }
}
