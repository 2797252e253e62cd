/*
 * Covers choosing the first parish, starting from the intro's Start button: searching by name,
 * taking the server's default church, sending the parish-not-listed form, and listing parishes by
 * location. Helpers open the finder, open its search dialog with or without the location consent
 * prompt, type into the search box and render the listed names as text. Two tests stop the
 * activity before acting and start it again after, so the pick or the request has to land while
 * the screen is not in front.
 */
package com.evnovik.myparish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;


import androidx.test.platform.app.InstrumentationRegistry;

import com.evnovik.myparish.geofence.GeofenceUtils;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.FindMyParishActivity;
import com.evnovik.myparish.ui.activity.IntroActivity;
import com.evnovik.myparish.ui.fragment.RequestParishDialogFragment;
import com.evnovik.myparish.ui.fragment.SelectParishDialogFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Finding and picking the first parish, from the intro's Start button. */
public class ParishPickTest extends AppTestCase {

    static FindMyParishActivity openFinder() throws Exception {
        // A fresh install settles on the intro. The Start click queues an intent, which start then
        // launches as the system would.
        IntroActivity intro = (IntroActivity) AppLauncher.follow(new Intent(Intent.ACTION_MAIN));
        ScreenSupport.click(intro, R.id.button_start);
        return (FindMyParishActivity) ScreenSupport.start(shadowOf(intro).getNextStartedActivity()).get();
    }

    /** Opens the search dialog from the parish field, answering the location consent. */
    static SelectParishDialogFragment openSearch(FindMyParishActivity finder, boolean consent) throws Exception {
        // Tapping the field raises the consent dialog first, and the answer given here decides
        // whether location is used for the search.
        ScreenSupport.click(finder, R.id.editText_parish);
        ScreenSupport.press(consent ? ScreenSupport.POSITIVE : ScreenSupport.NEGATIVE);
        return ScreenSupport.fragment(finder, SelectParishDialogFragment.class);
    }

    /** Opens the search dialog once location consent has been given. */
    static SelectParishDialogFragment openSearch(FindMyParishActivity finder) throws Exception {
        // Once consent is stored no dialog appears, so a settle is enough before looking for the
        // fragment. fragment returns null if the dialog is not open.
        ScreenSupport.click(finder, R.id.editText_parish);
        ScreenSupport.settle();
        return ScreenSupport.fragment(finder, SelectParishDialogFragment.class);
    }

    static void type(SelectParishDialogFragment dialog, String text) throws InterruptedException {
        ((EditText) dialog.requireView().findViewById(R.id.search_edit_text)).setText(text);
        // The settle lets the list refresh for the new query.
        ScreenSupport.settle();
    }

    /** The parishes the dialog lists, in their order. */
    static String listed(SelectParishDialogFragment dialog) {
        ListView list = dialog.requireView().findViewById(R.id.church_list);
        StringBuilder names = new StringBuilder();
        // Every name is followed by "; ", the last one included, for example "St. Mary Parish; St.
        // Joseph Church; ".
        for (int i = 0; i < list.getCount(); i++) names.append(((Church) list.getItemAtPosition(i)).getName()).append("; ");
        return names.toString();
    }

    @Test
    public void searchByNameThenPickOpensTheDashboard() throws Exception {
        FindMyParishActivity finder = openFinder();
        SelectParishDialogFragment dialog = openSearch(finder, false);
        // A lower-case part of the name must leave exactly one parish listed.
        type(dialog, "joseph");
        ListView list = dialog.requireView().findViewById(R.id.church_list);
        assertEquals(1, list.getCount());
        // performItemClick with a row built from the adapter fires the list's item listener for
        // position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ScreenSupport.settle();

        assertEquals("St. Joseph Church", ((EditText) finder.findViewById(R.id.editText_parish)).getText().toString());
        ScreenSupport.click(finder, R.id.button_getStarted);
        assertEquals(DashboardActivity.class.getName(), shadowOf(finder).getNextStartedActivity().getComponent().getClassName());
        // Church 2 is stored as the selected church.
        assertEquals(2, ChurchStore.getInstance().getSelectedChurch().getId());
    }

    @Test
    public void defaultChurchButtonPicksTheServersDefault() throws Exception {
        FindMyParishActivity finder = openFinder();
        SelectParishDialogFragment dialog = openSearch(finder, false);
        // picked as the user leaves the app: the pick still lands and the dialog closes
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnStop(finder);
        ScreenSupport.click(dialog.requireView().findViewById(R.id.default_church_button));
        instrumentation.callActivityOnStart(finder);
        // After the restart the dialog must be gone and the parish field filled, even though the
        // click came while the activity was stopped.
        assertFalse(dialog.isAdded());
        assertEquals("St. Mary Parish", ((EditText) finder.findViewById(R.id.editText_parish)).getText().toString());
        // The get-started button becomes visible once a parish is set.
        assertEquals(View.VISIBLE, finder.findViewById(R.id.button_getStarted).getVisibility());
    }

    @Test
    public void parishNotListedSendsTheRequestForm() throws Exception {
        FindMyParishActivity finder = openFinder();
        ScreenSupport.click(finder, R.id.textView_parishNotListed);
        RequestParishDialogFragment form = ScreenSupport.fragment(finder, RequestParishDialogFragment.class);
        View view = form.requireView();
        ((EditText) view.findViewById(R.id.editText_parishName)).setText("St. Ann");
        ((EditText) view.findViewById(R.id.editText_city)).setText("Lansing");
        ((EditText) view.findViewById(R.id.editText_state)).setText("MI");
        ((EditText) view.findViewById(R.id.editText_name)).setText("Rose Miller");
        ((EditText) view.findViewById(R.id.editText_email)).setText("rose@example.com");
        ((Spinner) view.findViewById(R.id.spinner_responsibilityLevel)).setSelection(1);
        // Counting the responses first lets the test read exactly the one this send adds.
        int before = server.responses().size();
        ScreenSupport.click(view.findViewById(R.id.button_send));

        JsonObject sent = (JsonObject) server.responses().get(before);
        assertEquals("church", sent.get("response_type").getAsString());
        // The request text must hold the parish name and the city and state joined as "Lansing,
        // MI".
        assertTrue(sent.toString(), sent.get("text").getAsString().contains("St. Ann") && sent.get("text").getAsString().contains("Lansing, MI"));
        assertEquals("rose@example.com", sent.get("user_email").getAsString());
        // Either state is accepted, since the dismissal may still be in progress when the check
        // runs.
        assertTrue(form.isRemoving() || !form.isAdded());

        // sent as the user leaves the app: the request goes and the form closes
        ScreenSupport.click(finder, R.id.textView_parishNotListed);
        form = ScreenSupport.fragment(finder, RequestParishDialogFragment.class);
        view = form.requireView();
        ((EditText) view.findViewById(R.id.editText_parishName)).setText("St. Luke");
        ((EditText) view.findViewById(R.id.editText_city)).setText("Lansing");
        ((EditText) view.findViewById(R.id.editText_state)).setText("MI");
        ((EditText) view.findViewById(R.id.editText_name)).setText("Rose Miller");
        ((EditText) view.findViewById(R.id.editText_email)).setText("rose@example.com");
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnStop(finder);
        ScreenSupport.click(view.findViewById(R.id.button_send));
        instrumentation.callActivityOnStart(finder);
        // Two sends in all, the second made while the activity was stopped.
        assertEquals(before + 2, server.responses().size());
        assertFalse(form.isAdded());
    }

    @Test
    public void searchByLocationListsTheNearestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fine-location permission is granted, foreground consent is stored and a GPS fix is fed
        // through an enabled provider. The search dialog then opens with no consent prompt and
        // searches by position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GeofenceUtils.setLocationConsentForeground(app, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.50);
        here.setLongitude(-81.69);
        here.setAccuracy(10f);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);

        SelectParishDialogFragment dialog = openSearch(openFinder());
        // The coordinates are printed as doubles, so 41.50 appears as 41.5 in the logged query.
        assertTrue(server.requestLog().toString(), server.requestLog().toString().contains("/churches?latitude=41.5&longitude=-81.69"));
        // The list keeps the order the search returned, nearest parish first.
        assertEquals("St. Mary Parish; St. Joseph Church; Holy Family Parish; ", listed(dialog));
    }
}
