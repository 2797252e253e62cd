package com.evnovik.myparish;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.IntroActivity;

import org.junit.Test;

public class StartUpTest extends AppTestCase {

    @Test
    public void freshInstallSettlesOnTheIntro() throws Exception {
        assertEquals(IntroActivity.class, AppLauncher.follow(new Intent(Intent.ACTION_MAIN)).getClass());
    }

    @Test
    public void savedChurchOpensTheDashboard() throws Exception {
        assertEquals(DashboardActivity.class, openDashboard(1).getClass());
    }
}
