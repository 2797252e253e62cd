/*
 * Checks the dashboard that opens for a saved church: its header texts, the module buttons spread
 * over the pager, the today panel, the settings rows, the tour and the notification permission
 * request. Helpers gather every button page by page and turn one press into a string that can be
 * compared. That string is either the simple class name of the fragment now in the overlay
 * container or, for an intent leaving the app, its action and data. Each test starts from
 * openDashboard or selectChurch with church 1, so the test server's data for that church decides
 * what is shown.
 */
package com.evnovik.myparish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evnovik.myparish.components.DashboardButton;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.IntroTutorialStore;
import com.evnovik.myparish.store.MessageStore;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.fragment.MassTimesFragment;
import com.evnovik.myparish.ui.fragment.MessagesFragment;
import com.evnovik.myparish.ui.fragment.TodayFragment;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The dashboard of a saved church, reached from the app's start. */
public class DashboardTest extends AppTestCase {

    /**
     * The fragment now held in the overlay container, where the dashboard places the screens its
     * shortcuts open; null when nothing has been added there.
     */
    static Fragment overlay(DashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.overlay_container);
    }

    /** Every module button, page by page. */
    static List<DashboardButton> buttons(DashboardActivity dashboard) throws InterruptedException {
        ViewPager pager = dashboard.findViewById(R.id.viewPager_dashboardItems);
        List<DashboardButton> buttons = new ArrayList<>();
        // A page's buttons are only in the view tree while that page is current or near it, so
        // each page is made current and settled before its buttons are read.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Passing false switches the page at once, without a scroll animation that would need
            // extra frames.
            pager.setCurrentItem(page, false);
            AppLauncher.settle();
            for (DashboardButton button : ScreenSupport.views(pager, DashboardButton.class)) {
                // A page kept alive next to the current one is seen on more than one pass;
                // contains compares views by identity, so each button is kept once, in the order
                // first seen.
                if (!buttons.contains(button)) buttons.add(button);
            }
        }
        return buttons;
    }

    /** What pressing the button shows: the overlay's class, or the intent the app sent out of itself. */
    static String opened(DashboardActivity dashboard, View button) throws InterruptedException {
        button.findViewById(R.id.layout_button).performClick();
        AppLauncher.settle();
        // getNextStartedActivity takes the intent off the shadow's queue, so a later press does
        // not see it again.
        Intent sent = shadowOf(dashboard).getNextStartedActivity();
        // An intent with no component leaves the app. With the custom-tabs session extra it gives,
        // for example, "android.intent.action.VIEW <address> in app"; without it there is no
        // suffix. An explicit intent, or no intent at all, falls through to the overlay's class
        // name.
        if (sent != null && sent.getComponent() == null) return sent.getAction() + " " + sent.getData() + (sent.hasExtra("android.support.customtabs.extra.SESSION") ? " in app" : "");
        return overlay(dashboard).getClass().getSimpleName();
    }

    @Test
    public void dashboardShowsTheChurchAndOneButtonPerModule() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        assertEquals("St. Mary Parish", ((TextView) dashboard.findViewById(R.id.current_church_name)).getText().toString());
        String massTime = ((TextView) dashboard.findViewById(R.id.mass_time_details)).getText().toString();
        // (?s) lets . match line breaks, so the text must be one or more lines of anything
        // followed by a last line such as "9:30 AM".
        assertTrue(massTime, massTime.matches("(?s).+\n\\d{1,2}:\\d\\d [AP]M"));
        assertEquals(dashboard.getString(R.string.see_all), ((TextView) dashboard.findViewById(R.id.confession_time_details)).getText().toString());
        assertNotNull(dashboard.<android.widget.ImageView>findViewById(R.id.imageView_background).getDrawable());

        Map<String, String> shown = new TreeMap<>();
        for (DashboardButton button : buttons(dashboard)) {
            String caption = ((TextView) button.findViewById(R.id.textView_caption)).getText().toString();
            // The two web-page modules are left out here and checked in
            // webpageModulesOpenInTheBrowserOrInApp.
            if (!caption.equals("Festival") && !caption.equals("Parish Website")) shown.put(caption, opened(dashboard, button));
        }
        // The TreeMap sorts the captions, so the expected string does not depend on page or button
        // order; Youth and News both open a NewsFragment.
        assertEquals("{Adoration=AdorationFragment, Bulletin=BulletinsFragment, Calendar=CalendarFragment, Confession=ConfessionFragment,"
                + " Give=GivingFragment, Groups=GroupsFragment, Homilies=HomiliesFragment, Local Resources=ResourcesFragment,"
                + " Mass Times=MassTimesFragment, Messages=MessagesFragment, News=NewsFragment, Parish Info=ParishInfoFragment,"
                + " Prayers=PrayersFragment, Readings=ReadingsFragment, Youth=NewsFragment}", shown.toString());

        // The mass-time shortcut in the header must open the same fragment as the Mass Times
        // button.
        ScreenSupport.click(dashboard, R.id.view_mass_times);
        assertTrue(overlay(dashboard) instanceof MassTimesFragment);
    }

    @Test
    public void tourRunsOnTheFirstDashboardOnly() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        // The menu item's action view is clicked directly. That first click must store the tour as
        // shown and put the today description on screen.
        ScreenSupport.click(((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_menu).getActionView());
        assertTrue(IntroTutorialStore.isDashboardTutorialShown(dashboard));
        assertTrue(AppLauncher.texts(dashboard.getWindow().getDecorView()).contains(dashboard.getString(R.string.intro_tutorial_today_description)));

        // A second launch follows the start-up again to a new dashboard. With the tour already
        // stored as shown, the same click must no longer show its text.
        DashboardActivity again = (DashboardActivity) AppLauncher.follow(new Intent(Intent.ACTION_MAIN));
        ScreenSupport.click(((Toolbar) again.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_menu).getActionView());
        assertFalse(AppLauncher.texts(again.getWindow().getDecorView()).contains(dashboard.getString(R.string.intro_tutorial_today_description)));
    }

    @Test
    public void todayPanelShowsTheLatestMessageAndReadingWithShortcuts() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        // Right after opening, the overlay holds the TodayFragment, so the cast holds only while
        // nothing else has been opened.
        TodayFragment today = (TodayFragment) overlay(dashboard);
        View panel = today.requireView();
        assertEquals("Please pray for all who are sick in our parish.", ((TextView) panel.findViewById(R.id.TvLatestOfficeUpdateDescription)).getText().toString());
        assertEquals("Is 55:1-3", ((TextView) panel.findViewById(R.id.TvFavoriteVerse)).getText().toString());
        // Only that some reading text is shown is checked.
        assertTrue(((TextView) panel.findViewById(R.id.TvPeriscopeDescription)).getText().length() > 0);

        // The centre image button of the panel leads on to the messages screen.
        ScreenSupport.click(panel.findViewById(R.id.BtnCenterImage));
        assertTrue(overlay(dashboard) instanceof MessagesFragment);
    }

    @Test
    public void webpageModulesOpenInTheBrowserOrInApp() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        Map<String, String> opened = new TreeMap<>();
        for (DashboardButton button : buttons(dashboard)) {
            String caption = ((TextView) button.findViewById(R.id.textView_caption)).getText().toString();
            if (caption.equals("Festival") || caption.equals("Parish Website")) opened.put(caption, opened(dashboard, button));
        }
        // Both addresses come from the test server's base address. Only the Festival intent
        // carries the custom-tabs extra, so it alone ends with "in app".
        assertEquals("{Festival=android.intent.action.VIEW " + server.baseUrl() + "/files/festival.html in app, Parish Website=android.intent.action.VIEW "
                + server.baseUrl() + "/files/st-mary-home.html}", opened.toString());
    }

    @Test
    public void settingsChangeTextSizeLanguageAndOpenAppInfo() throws Exception {
        selectChurch(1);
        // launch returns the controller rather than the activity. After each settings click the
        // dashboard is read again from controller.get(), as the click may put a new activity in
        // place.
        ActivityController<?> controller = ScreenSupport.launch(new Intent(Intent.ACTION_MAIN));
        ScreenSupport.click(controller.get(), R.id.font_size_label);
        DashboardActivity dashboard = (DashboardActivity) controller.get();
        // One click on the font-size label leaves the activity on the medium font-size theme, and
        // the label names that size.
        assertEquals(R.style.AppTheme_FontSize_Medium, (int) shadowOf(dashboard).callGetThemeResId());
        assertEquals(dashboard.getString(R.string.font_size_medium), ((TextView) dashboard.findViewById(R.id.font_size_label)).getText().toString());

        ScreenSupport.click(dashboard, R.id.language_label);
        dashboard = (DashboardActivity) controller.get();
        // One click on the language label switches the locale to Spanish, "es".
        assertEquals("es", dashboard.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // After a new launch the stored messages of the selected church must hold Spanish text.
        AppLauncher.follow(new Intent(Intent.ACTION_MAIN));
        assertTrue(MessageStore.getInstance().getMessages2(dashboard, ChurchStore.getInstance().getSelectedChurch(), true).toString().contains("Bienvenidos"));

        String[] sent = new String[4];
        int[] rows = {R.id.share, R.id.faq, R.id.about, R.id.terms};
        // Row 0, share, sends a chooser whose inner intent carries the text to share. The other
        // rows send intents whose data is the page address, so those are read from getData.
        for (int i = 0; i < rows.length; i++) {
            ScreenSupport.click(dashboard, rows[i]);
            Intent intent = shadowOf(dashboard).getNextStartedActivity();
            sent[i] = i == 0 ? ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT) : intent.getData().toString();
        }
        assertTrue(sent[0], sent[0].endsWith("https://vendor.example/download"));
        assertEquals("https://vendor.example/frequently-asked-questions https://vendor.example/about https://vendor.example/terms-of-service",
                sent[1] + " " + sent[2] + " " + sent[3]);
    }

    @Test
    public void dashboardAsksForTheNotificationPermission() throws Exception {
        // The request is made as the dashboard opens, with no tap; the test checks its request
        // code and the first permission asked for.
        DashboardActivity dashboard = openDashboard(1);
        ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
    }
}
