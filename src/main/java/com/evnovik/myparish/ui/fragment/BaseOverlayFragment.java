/*
 * Base class for full-window overlay fragments. Each one is created by Factory from a
 * DashboardModule type string, and it can carry an initial item id and type passed as arguments.
 * It is injected with an EventBus in onCreate, registers between onStart and onStop, and logs a
 * screen view on every resume. Subclasses must supply getAnalyticsName and may override the title,
 * icon, menu and dismissal hooks, which default to empty, null, shown and not dismissible.
 */
package com.evnovik.myparish.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.Unbinder;

import com.evnovik.myparish.App;
import com.evnovik.myparish.event.DummyEvent;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.DashboardModule;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * {@link Fragment}s that are full window overlays should extend this
 */
public abstract class BaseOverlayFragment extends Fragment {
    /**
     * Set during onCreate; onStart needs it, so injection must run first.
     */
    @Inject EventBus eventBus;

    protected Unbinder unbinder;
    private DashboardModule dashboardModule;
    /**
     * Null means no initial item was given. The getters pass it on unchanged, and it is never
     * defaulted to 0.
     */
    private Integer initialItemId;
    private String initialItemType;

    /**
     * @return The {@link DashboardModule} by which this {@link BaseOverlayFragment} was constructed.
     */
    public final DashboardModule getDashboardModule() {
        return this.dashboardModule;
    }

    public Integer getInitialItemId() {
        return initialItemId;
    }

    public String getInitialItemType() {
        return initialItemType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.instance.getAppComponent().injectBaseOverlayFragment(this);

        // Retained instances keep these fields across configuration changes. That is why the
        // arguments are read only when savedInstanceState is null.
        setRetainInstance(true);

        if ((savedInstanceState == null) && (getArguments() != null)) {
            // containsKey keeps the field null when the key is absent; getInt alone would return 0
            // and look like a real id.
            if (getArguments().containsKey("ARG_INITIAL_ITEM_ID")) {
                initialItemId = getArguments().getInt("ARG_INITIAL_ITEM_ID");
            }
            if (getArguments().containsKey("ARG_INITIAL_ITEM_TYPE")) {
                initialItemType = getArguments().getString("ARG_INITIAL_ITEM_TYPE");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Skipped when the subclass never stored an unbinder.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(DummyEvent event){}

    @Override
    public void onResume() {
        super.onResume();

        // The class and getAnalyticsName are logged on every resume, including returns to an
        // overlay already shown.
        FragmentActivity context = getActivity();
        FirebaseAnalyticsModule analyticsModule = new FirebaseAnalyticsModule(context);
        analyticsModule.logScreenView(getClass(), getAnalyticsName(context));
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    public abstract String getAnalyticsName(Context context);

    public boolean isOverlayDismissible() {
        return false;
    }

    public void setDashboardModule(DashboardModule dashboardModule) {
        this.dashboardModule = dashboardModule;
    }

    public void setInitialItemId(Integer initialItemId) {
        this.initialItemId = initialItemId;
    }

    public void setInitialItemType(String initialItemType) {
        this.initialItemType = initialItemType;
    }

    public String getTitle(Context context) {
        return "";
    }

    public Drawable getIcon(Context context) {
        return null;
    }

    /**
     * Uses the module's name when a module is set and falls back to getTitle otherwise; by default
     * that is an empty string.
     */
    public String getDisplayName(Context context) {
        return (dashboardModule == null) ? getTitle(context) : dashboardModule.getName();
    }

    public static class Factory {
        /**
         * The module is attached only when its type is recognised; otherwise null is returned with
         * nothing set.
         */
        public static BaseOverlayFragment create(DashboardModule dashboardModule) {
            BaseOverlayFragment overlayFragment = createForType(dashboardModule.getType());
            if (overlayFragment != null) overlayFragment.setDashboardModule(dashboardModule);

            return overlayFragment;
        }

        /**
         * Matching ignores case, so "News" and "news" both map to NewsFragment, as does
         * "configurable_feed". An unknown type is logged and yields null; a null type throws
         * NullPointerException.
         */
        public static BaseOverlayFragment createForType(String type) {
            if (type.equalsIgnoreCase("messages")) {
                return new MessagesFragment();
            } else if (type.equalsIgnoreCase("calendar")) {
                return new CalendarFragment();
            } else if (type.equalsIgnoreCase("readings")) {
                return new ReadingsFragment();
            } else if (type.equalsIgnoreCase("homilies")) {
                return new HomiliesFragment();
            } else if (type.equalsIgnoreCase("news")) {
                return new NewsFragment();
            } else if (type.equalsIgnoreCase("tithe")) {
                return new GivingFragment();
            } else if (type.equalsIgnoreCase("resources")) {
                return new ResourcesFragment();
            } else if (type.equalsIgnoreCase("adoration")) {
                return new AdorationFragment();
            } else if (type.equalsIgnoreCase("confession")) {
                return new ConfessionFragment();
            } else if (type.equalsIgnoreCase("parish_info")) {
                return new ParishInfoFragment();
            } else if (type.equalsIgnoreCase("mass_times")) {
                return new MassTimesFragment();
            } else if (type.equalsIgnoreCase("prayers")) {
                return new PrayersFragment();
            } else if (type.equalsIgnoreCase("bulletin")) {
                return new BulletinsFragment();
            } else if (type.equalsIgnoreCase("groups")) {
                return new GroupsFragment();
            } else if (type.equalsIgnoreCase("configurable_feed")) {
                return new NewsFragment();
            } else if (type.equalsIgnoreCase("webpage")) {
                return new WebpageFragment();
            }

            Timber.e("DashboardModule type=%s, not found", type);
            return null;
        }
    }

    /**
     * Swaps in the church's module whose type equals the current one; this comparison is
     * case-sensitive. If several match, the last one wins. Nothing changes when no module is set
     * or none matches.
     */
    public void updateDashboardModule(Church church) {
        for (DashboardModule module : church.getDashboardModules()) {
            if ((dashboardModule != null) && (module != null) && dashboardModule.getType().equals(module.getType())) {
                dashboardModule = module;
            }
        }
    }

    /**
     * Default hooks that subclasses override: shown in the menu and without a bottom slider.
     */
    public boolean shouldShowInMenu() {
        return true;
    }

    public BaseBottomSliderFragment getBottomSliderFragment() {
        return null;
    }
}
