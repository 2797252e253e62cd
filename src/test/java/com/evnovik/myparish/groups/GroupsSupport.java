package com.evnovik.myparish.groups;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.R;
import com.evnovik.myparish.components.DashboardButton;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.LoginActivity;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Drives the groups and discussions screens from the dashboard as taps do. */
final class GroupsSupport {
    private GroupsSupport() {
    }

    /** Signs in through the login screen. */
    static void signIn(String email, String password) throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup().get().login(email, password);
        AppLauncher.settle();
    }

    /** Taps the dashboard's Groups button and returns the list view of the overlay. */
    static ViewGroup openGroups(DashboardActivity dashboard) throws Exception {
        find(dashboard.getWindow().getDecorView(), "Groups").findViewById(R.id.layout_button).performClick();
        AppLauncher.settle();
        return top(dashboard).getView().findViewById(R.id.listView_groupList);
    }

    /** Opens the group's discussions from the list and returns their list view. */
    static ViewGroup openGroup(DashboardActivity dashboard, String name) throws Exception {
        tap(row(openGroups(dashboard), name), R.id.layout_openGroup);
        return top(dashboard).getView().findViewById(R.id.recyclerView_discussionList);
    }

    /** Opens the discussion from the group's list and returns the comment list (the discussion is its first row). */
    static ViewGroup openDiscussion(DashboardActivity dashboard, String group, String title) throws Exception {
        row(openGroup(dashboard, group), title).performClick();
        AppLauncher.settle();
        return top(dashboard).getView().findViewById(R.id.recyclerView_commentList);
    }

    static void tap(View view, int id) throws Exception {
        view.findViewById(id).performClick();
        AppLauncher.settle();
    }

    /** Types the text into the shown overlay's field and taps the toolbar item. */
    static void post(DashboardActivity dashboard, int field, String text, int menuItem) throws Exception {
        ((EditText) top(dashboard).getView().findViewById(field)).setText(text);
        AppLauncher.settle();
        ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(menuItem, 0);
        AppLauncher.settle();
    }

    static Fragment top(DashboardActivity dashboard) {
        List<Fragment> fragments = dashboard.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; ; i--) {
            if (fragments.get(i).getView() != null && fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
    }

    /** The texts of the latest dialog while it shows. */
    static List<String> dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? List.of() : AppLauncher.texts(dialog.getWindow().getDecorView());
    }

    /** A callback for a store call made as from another device, whose answer the test does not need. */
    static <T> Callback<T> elsewhere() {
        return new Callback<T>() {
            public void onResponse(Call<T> call, Response<T> response) {
            }

            public void onFailure(Call<T> call, Throwable t) {
            }
        };
    }

    /** Taps a button of the latest dialog. */
    static void answer(int button) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppLauncher.settle();
    }

    /** The list row (a direct child of the list) holding a shown text that contains the given one. */
    static View row(ViewGroup list, String text) {
        View view = withText(list, text);
        if (view == null) {
            throw new AssertionError("no row with " + text + " in " + AppLauncher.texts(list));
        }
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static DashboardButton find(View view, String caption) {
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
}
