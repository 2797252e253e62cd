package com.evnovik.myparish;

import android.content.Intent;

import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * Tests drive the app against the stand-in server, started once in-process on a free port. Each test gets a new
 * App from Robolectric; the singletons the last one left in static fields (stores, the default EventBus, the
 * database helper) are cleared first, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(0, Paths.get("stubs/server/sample-data.json"));
            System.setProperty("myparish.server", server.baseUrl());
        }
    }

    @Before
    public void clearSingletons() throws Exception {
        clearStatic(EventBus.class, "defaultInstance");
        OpenHelperManager.setHelper(null);
        for (File file : new File("target/classes/com/evnovik/myparish/store").listFiles()) {
            String name = file.getName();
            if (name.endsWith(".class")) {
                Class<?> type = Class.forName("com.evnovik.myparish.store." + name.substring(0, name.length() - 6), false, getClass().getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && field.getType().getName().startsWith("com.evnovik.myparish.store.")) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    /** Saves the server's church as the selected one, as picking it in the app does. */
    protected static void selectChurch(int churchId) throws Exception {
        ChurchStore.getInstance().getChurchById2(churchId).subscribe(church -> ChurchStore.getInstance().setSelectedChurch(church));
        AppLauncher.settle();
    }

    /** Starts the app from SplashActivity with the church selected and returns the dashboard it settles on. */
    protected static DashboardActivity openDashboard(int churchId) throws Exception {
        selectChurch(churchId);
        return (DashboardActivity) AppLauncher.follow(new Intent(Intent.ACTION_MAIN));
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
