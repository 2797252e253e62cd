package com.evnovik.myparish.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.R;
import com.evnovik.myparish.components.DashboardButton;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.LoginActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Steps of the messages, calendar, readings and news tests: a dashboard module opened by its button, list rows, pull to refresh, sign-in. */
final class ParishContentSupport {
    private ParishContentSupport() {
    }

    /** Taps the dashboard button with the caption and returns the overlay it shows. */
    static Fragment open(DashboardActivity dashboard, String caption) throws Exception {
        DashboardButton button = find(dashboard.getWindow().getDecorView(), caption);
        button.findViewById(R.id.layout_button).performClick();
        AppLauncher.settle();
        return dashboard.getSupportFragmentManager().findFragmentByTag("TAG_OVERLAY_FRAGMENT");
    }

    static DashboardButton find(View view, String caption) {
        if (view instanceof DashboardButton && caption.equals(view.toString())) {
            return (DashboardButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DashboardButton found = find(((ViewGroup) view).getChildAt(i), caption);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every row of the list, laid out in a tall window. */
    static List<View> rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void click(View view, int id) throws Exception {
        view.findViewById(id).performClick();
        AppLauncher.settle();
    }

    /** Pulls the list down, as the refresh gesture ends. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppLauncher.settle();
    }

    /** The dialog fragment of the type that the activity shows. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    /** The text the app last handed to the share chooser. */
    static String shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Signs in through the drawer's login screen and hands its result back to the dashboard. */
    static void signIn(DashboardActivity dashboard, String email, String password) throws Exception {
        click(dashboard.getWindow().getDecorView(), R.id.login);
        IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        AppLauncher.settle();
        ((TextView) login.findViewById(R.id.editText_email)).setText(email);
        ((TextView) login.findViewById(R.id.editText_password)).setText(password);
        click(login.getWindow().getDecorView(), R.id.button_signIn);
        shadowOf(dashboard).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppLauncher.settle();
    }
}
