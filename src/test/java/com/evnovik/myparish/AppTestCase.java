package com.evnovik.myparish;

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

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
