/*
 * Static steps shared by the parish directory tests, built on AppLauncher.settle() and
 * ParishContentSupport. open turns the dashboard pager to find a captioned button, taps it and
 * hands back the overlay fragment; the list helpers read row texts; click, query, details and
 * dialog capture the intents and dialogs that taps produce. Every action settles before returning,
 * so callers can assert at once. Category and back navigation in the resources screen use raw down
 * and up touch events dispatched to the view.
 */
package com.evnovik.myparish.content;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.R;
import com.evnovik.myparish.components.DashboardButton;
import com.evnovik.myparish.model.Contact;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.fragment.RequestInfoDialogFragment;
import com.evnovik.myparish.ui.fragment.ResourceDetailsDialogFragment;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Steps of the bulletins, homilies, parish info, giving and resources tests: dashboard buttons, list rows, touches and the dialogs they open. */
final class ParishDirectorySupport {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private ParishDirectorySupport() {
    }

    /** Taps the dashboard button with the caption, turning the pager's pages until it shows, and returns the overlay. */
    static Fragment open(DashboardActivity dashboard, String caption) throws Exception {
        ViewPager pager = dashboard.findViewById(R.id.viewPager_dashboardItems);
        // Pages are turned without animation and settled one by one so their buttons are laid out
        // before find searches for the caption; the first page holding it wins.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            AppLauncher.settle();
            View button = ParishContentSupport.find(pager, caption);
            if (button != null) {
                // The tap goes to the button's inner layout_button view, not to the root view that
                // find returned.
                button.findViewById(R.id.layout_button).performClick();
                AppLauncher.settle();
                // The overlay is looked up by the fixed tag; the result is null if the tap added
                // no fragment under it.
                return dashboard.getSupportFragmentManager().findFragmentByTag("TAG_OVERLAY_FRAGMENT");
            }
        }
        // Reached only when no page of the pager holds the caption.
        throw new AssertionError("no dashboard button " + caption);
    }

    /** Every row of the list, laid out in a tall window. */
    static List<View> rows(ViewGroup list) {
        return ParishContentSupport.rows(list);
    }

    static String text(View view, int id) {
        return ParishContentSupport.text(view, id);
    }

    /** Taps the view and returns the activity intent it started. */
    static Intent click(FragmentActivity activity, View view, int id) throws Exception {
        // Clearing first makes getNextStartedActivity report only what this tap starts, not an
        // intent left over from an earlier step.
        shadowOf(activity).clearNextStartedActivities();
        view.findViewById(id).performClick();
        AppLauncher.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A tap that starts nothing fails the test here instead of handing null to the caller.
        if (intent == null) {
            throw new AssertionError("nothing started");
        }
        return intent;
    }

    /** The decoded query of a map intent's geo: URI. */
    static String query(Intent intent) throws Exception {
        // A non-map intent fails with its data string as the message.
        if (!intent.getDataString().startsWith("geo:")) {
            throw new AssertionError(intent.getDataString());
        }
        // Only the query part is returned, URL-decoded, so a + or %20 in the URI reads back as a
        // space, giving strings such as q=Anchor Bakery, 30 Main Street.
        return URLDecoder.decode(intent.getData().getEncodedQuery(), "UTF-8");
    }

    /** The day, offset from today, as the lists show it. */
    static String date(int days) {
        // Offsets today in the default time zone, so date(-1) is yesterday, and formats it as a
        // full month name and a day number without a leading zero.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("MMMM d", Locale.getDefault()).format(day.getTime());
    }

    static List<String> groups(ExpandableListView list) {
        // Names come from the adapter rather than laid-out views, so collapsed groups count too;
        // every group must be a Contact.Group or the cast fails.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            names.add(((Contact.Group) adapter.getGroup(i)).getName());
        }
        return names;
    }

    static List<String> categories(View resources) {
        List<String> names = new ArrayList<>();
        ViewGroup list = resources.findViewById(R.id.category_list);
        // Reads the child views present in category_list, so only categories already laid out are
        // seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.category_name));
        }
        return names;
    }

    /** Touches the category and returns the list of its resources. */
    static ListView openCategory(View resources, String name) throws Exception {
        ViewGroup list = resources.findViewById(R.id.category_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Names must match exactly; the first matching category is touched.
            if (text(list.getChildAt(i), R.id.category_name).equals(name)) {
                touch(list.getChildAt(i));
                // The resources list is looked up after the touch, inside the same resources view.
                return resources.findViewById(R.id.resources_list);
            }
        }
        throw new AssertionError("no category " + name);
    }

    static void backToCategories(View resources) throws Exception {
        // The header's first child is used as the control that leads back to the category list.
        touch(((ViewGroup) resources.findViewById(R.id.category_header)).getChildAt(0));
    }

    private static void touch(View view) throws Exception {
        // A DOWN then an UP with the same time and point at (1,1) makes a tap with no movement,
        // reaching views that react to touch events rather than to performClick.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        AppLauncher.settle();
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // rows lays the list out in a tall window, so every resource is read, not just those that
        // fit a screen.
        for (View row : rows(list)) {
            names.add(text(row, R.id.textView_resourceName));
        }
        return names;
    }

    static View resourceRow(View resources, String name) {
        // Fails unless a row's name matches exactly, so a removed or renamed resource shows up as
        // an AssertionError.
        for (View row : rows((ListView) resources.findViewById(R.id.resources_list))) {
            if (text(row, R.id.textView_resourceName).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no resource " + name);
    }

    /** Taps the premium row and returns the details dialog's view. */
    static View details(FragmentActivity activity, View row) throws Exception {
        row.performClick();
        AppLauncher.settle();
        // dialog() throws if the tap opened no ResourceDetailsDialogFragment.
        return dialog(activity, ResourceDetailsDialogFragment.class).requireView();
    }

    static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        // Only the activity's own fragment manager is searched, first match by type; child
        // fragments are not.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the resources button of a church without resources, fills in the form and sends it. */
    static void listYourBusiness(DashboardActivity dashboard, String business, String contact, String phone, String email) throws Exception {
        open(dashboard, "Local Resources");
        // The form is found by type, so this works only when the tap opened
        // RequestInfoDialogFragment.
        View form = dialog(dashboard, RequestInfoDialogFragment.class).requireView();
        ((EditText) form.findViewById(R.id.editText_businessName)).setText(business);
        ((EditText) form.findViewById(R.id.editText_contactName)).setText(contact);
        ((EditText) form.findViewById(R.id.editText_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.editText_email)).setText(email);
        form.findViewById(R.id.button_send).performClick();
        AppLauncher.settle();
    }

    static JsonObject last(List<JsonObject> list) {
        // An empty list gives null instead of throwing; a caller reading from the result then
        // fails with a NullPointerException.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
