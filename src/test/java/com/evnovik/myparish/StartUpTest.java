/*
 * Follows the launch from the splash screen to where it settles. A fresh install ends on the intro
 * and a saved church on the dashboard. A higher remote minimum version shows the update dialog,
 * whose cancel goes on to the intro. An invite link for the saved church opens the messages
 * overlay, and the intro pages lead to the parish finder. Remote values are cleared after each
 * test.
 */
package com.evnovik.myparish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.FindMyParishActivity;
import com.evnovik.myparish.ui.activity.IntroActivity;
import com.evnovik.myparish.ui.fragment.MessagesFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartUpTest extends AppTestCase {

    @After
    public void clearRemoteConfig() {
        // Runs after every test so that the update values set below do not reach later tests.
        FirebaseRemoteConfig.setRemoteValues(null);
    }

    @Test
    public void freshInstallSettlesOnTheIntro() throws Exception {
        assertEquals(IntroActivity.class, AppLauncher.follow(new Intent(Intent.ACTION_MAIN)).getClass());
    }

    @Test
    public void savedChurchOpensTheDashboard() throws Exception {
        assertEquals(DashboardActivity.class, openDashboard(1).getClass());
    }

    @Test
    public void higherMinimumVersionShowsTheUpdateDialogAndCancelGoesOn() throws Exception {
        FirebaseRemoteConfig.setRemoteValues(Map.of("show_update_required", "true", "update_current_version", "235",
                "update_store_url", "https://store.example/myparish"));
        Activity splash = AppLauncher.follow(new Intent(Intent.ACTION_MAIN));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.new_update_title), shadowOf(dialog).getTitle().toString());
        // Cancel is clicked and the app settles; start-up goes on to the intro, as no church is
        // saved.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppLauncher.settle();
        assertEquals(IntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviteDeepLinkReachesTheNextScreen() throws Exception {
        selectChurch(1);
        // The link names church 1, the saved one, so no mismatch dialog appears and the messages
        // overlay opens directly.
        Intent invite = new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/churches/1/messages/3"));
        DashboardActivity dashboard = (DashboardActivity) AppLauncher.follow(invite);
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.overlay_container) instanceof MessagesFragment);
    }

    @Test
    public void introPagesLeadToTheParishFinder() throws Exception {
        IntroActivity intro = (IntroActivity) AppLauncher.follow(new Intent(Intent.ACTION_MAIN));
        ViewPager pager = intro.findViewById(R.id.viewPager);

        // Skip moves the pager from page 0 to page 1.
        ScreenSupport.click(pager.findViewById(R.id.button_skip));
        assertEquals(1, pager.getCurrentItem());
        ScreenSupport.click(intro, R.id.button_next);
        ScreenSupport.click(intro, R.id.button_next);
        // Two Next clicks reach page 3, where the Next button is hidden.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, intro.findViewById(R.id.button_next).getVisibility());

        ScreenSupport.click(intro, R.id.button_findParish);
        assertEquals(FindMyParishActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // The intro finishes itself after starting the finder.
        assertTrue(intro.isFinishing());
    }
}
