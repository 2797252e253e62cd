/*
 * Checks edge rules of the giving, parish info and local resources overlays against the test
 * server's data: a dashboard with one church giving row and no diocese section, a parish info
 * screen without a school directory, un-starring a top resource, and a business request form that
 * refuses to send without a phone. Each test opens a dashboard through AppTestCase, taps a caption
 * with ParishDirectorySupport.open and reads the overlay fragment's view. The form test counts
 * server.responses() before and after to show whether anything reached the server.
 */
package com.evnovik.myparish.content;

import static com.evnovik.myparish.content.ParishDirectorySupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.AppTestCase;
import com.evnovik.myparish.R;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.fragment.RequestInfoDialogFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the giving, parish info and resources screens rest on. */
public class ParishDirectoryRulesTest extends AppTestCase {

    @Test
    public void dioceseGivingShowsOnlyWhereTheChurchEnablesIt() throws Exception {
        View giving = open(openDashboard(2), "Give").requireView();
        // Dashboard 2 lays out a single church giving row, and its diocese block is hidden as GONE
        // rather than shown empty, so visibility is asserted instead of a diocese row count.
        assertEquals(1, rows((RecyclerView) giving.findViewById(R.id.church_giving_items_recycler_view)).size());
        assertEquals(View.GONE, giving.findViewById(R.id.diocese_giving_layout).getVisibility());
    }

    @Test
    public void schoolDirectoryStaysHiddenWithoutSchoolContacts() throws Exception {
        View info = open(openDashboard(2), "Parish Info").requireView();
        // The staff directory header stays visible while the school header is GONE, since this
        // dashboard's data gives no school contacts.
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_directoryHeader).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.layout_schoolHeader).getVisibility());
    }

    @Test
    public void unstarredPremiumResourceLosesItsPlaceAtTheTop() throws Exception {
        View resources = open(openDashboard(1), "Local Resources").requireView();
        openCategory(resources, "Food & Dining");
        // Riverton Diner starts at the top of Food & Dining; tapping its star clears it and should
        // drop it back into plain name order.
        resourceRow(resources, "Riverton Diner").findViewById(R.id.imageView_favoriteStar).performClick();
        // The category is left and reopened so the list is rebuilt before the order is read:
        // Anchor, Riverton, Zest is alphabetical.
        backToCategories(resources);
        assertEquals(List.of("Anchor Bakery", "Riverton Diner", "Zest Juice Bar"), names(openCategory(resources, "Food & Dining")));
    }

    @Test
    public void businessFormWithoutPhoneIsNotSent() throws Exception {
        DashboardActivity dashboard = openDashboard(4);
        // Responses already held by the server, taken before anything is sent; the final check
        // expects exactly one more.
        int sent = server.responses().size();
        open(dashboard, "Local Resources");
        // Dashboard 4 has no resources, so its Local Resources button opens the request form,
        // which shows the coming-soon message.
        View form = dialog(dashboard, RequestInfoDialogFragment.class).requireView();
        assertTrue(AppLauncher.texts(form).contains(dashboard.getString(R.string.label_coming_soon_message)));
        ((EditText) form.findViewById(R.id.editText_businessName)).setText("Hope Hardware");
        ((EditText) form.findViewById(R.id.editText_contactName)).setText("Ann Lee");
        ((EditText) form.findViewById(R.id.editText_email)).setText("ann@hope.example");
        form.findViewById(R.id.button_send).performClick();
        AppLauncher.settle();
        // With no phone, send only shows the no-phone toast: the response count is unchanged and
        // the dialog is not being removed.
        assertEquals(dashboard.getString(R.string.warning_no_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.responses().size());
        assertFalse(dialog(dashboard, RequestInfoDialogFragment.class).isRemoving());

        // with the phone it is sent as the user leaves the app, and the form closes
        ((EditText) form.findViewById(R.id.editText_phone)).setText("2165550999");
        // The dialog is fetched while it still exists, because after a successful send dialog()
        // would no longer find it.
        RequestInfoDialogFragment request = dialog(dashboard, RequestInfoDialogFragment.class);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The activity is stopped before send is tapped and started again after settling, so the
        // send and the form's closing are checked while the user has left the app.
        instrumentation.callActivityOnStop(dashboard);
        form.findViewById(R.id.button_send).performClick();
        AppLauncher.settle();
        instrumentation.callActivityOnStart(dashboard);
        assertEquals(sent + 1, server.responses().size());
        // isAdded turns false once the dismissed form has left the fragment manager.
        assertFalse(request.isAdded());
    }
}
