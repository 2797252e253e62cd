/*
 * Checks the background paths that refresh church content. Pushes schedule SyncChurchJob runs,
 * which are then run by tag. The two sync adapters are started directly through sync() with their
 * authority. A locale broadcast is sent to the app. Outcomes are read from the local database via
 * database(), from the sync dates in PreferenceStore, and from the test server's request log and
 * device record. Periodic syncs and sync status are looked up by account() together with an
 * authority string.
 */
package com.evnovik.myparish.push;

import static com.evnovik.myparish.push.PushSupport.device;
import static com.evnovik.myparish.push.PushSupport.push;
import static com.evnovik.myparish.push.PushSupport.runJob;
import static com.evnovik.myparish.push.PushSupport.shown;
import static com.evnovik.myparish.push.PushSupport.signIn;
import static com.evnovik.myparish.push.PushSupport.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evnovik.myparish.App;
import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.AppTestCase;
import com.evnovik.myparish.R;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.database.DatabaseHelper;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.sync.church.ChurchSyncService;
import com.evnovik.myparish.sync.rss.RssFeedSyncService;
import com.evnovik.myparish.ui.Language;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

/** Sync pushes run SyncChurchJob, the two sync adapters, the locale change. */
public class BackgroundSyncTest extends AppTestCase {

    /**
     * Asks OpenHelperManager for the app's ORMLite helper on each call, so every check reads the
     * current database.
     */
    static DatabaseHelper database() {
        return OpenHelperManager.getHelper(App.instance, DatabaseHelper.class);
    }

    /**
     * Gives the active account from the account manager. ContentResolver keys periodic syncs and
     * sync status by this account and an authority.
     */
    static Account account() {
        return AccountUtils.getActiveAccount(AccountManager.get(App.instance));
    }

    @Test
    public void messagesSyncPushBringsTheMessages() throws Exception {
        selectChurch(1);
        assertEquals(0, database().getMessageDao().countOf());
        // push takes alternating keys and values. A messages_update for church 1 is then run by
        // the tag that joins the church id and the type.
        push("type", "messages_update", "church_id", "1");
        // runJob returns the job's result. SUCCESS here is followed by proof that church 1's
        // messages were stored.
        assertEquals(Job.Result.SUCCESS, runJob("SyncChurchJob-1-messages_update"));
        assertTrue(database().getMessageDao().queryForEq("churchId", 1).size() > 0);
    }

    @Test
    public void syncAdaptersAreScheduledAndBringTheChurchAndTheReadings() throws Exception {
        selectChurch(1);
        // Periods are in seconds: 43200 is twelve hours for the church authority and 86400 is a
        // day for readings. get(0) needs a periodic sync to exist once a church is chosen.
        assertEquals(43200, ContentResolver.getPeriodicSyncs(account(), App.instance.getString(R.string.authority)).get(0).period);
        assertEquals(86400, ContentResolver.getPeriodicSyncs(account(), App.instance.getString(R.string.todays_reading_authority)).get(0).period);

        signIn("anna@example.com", "password123");
        // The log size is noted first, so only requests made by this sync are searched.
        int before = server.requestLog().size();
        SyncResult readings = sync(RssFeedSyncService.class, R.string.todays_reading_authority);
        assertFalse(readings.hasError());
        assertTrue(server.requestLog().subList(before, server.requestLog().size()).contains("GET /readings.example/"));
        // After sign-in, the church adapter must fill prayers, meetings and resources, plus
        // messages for both the chosen church and the account's favourite.
        sync(ChurchSyncService.class, R.string.authority);
        assertTrue(database().getPrayerDao().countOf() > 0);
        assertTrue(database().getMessageDao().queryForEq("churchId", 1).size() > 0);
        assertTrue(database().getMessageDao().queryForEq("churchId", 3).size() > 0); // a favourite church
        assertTrue(database().getMeetingDao().countOf() > 0);
        assertTrue(database().getResourceDao().countOf() > 0);

        shadowOf(App.instance.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); // offline: Today shows the kept copy
        before = server.requestLog().size();
        // With the network off, the dashboard must show the verse kept by the earlier readings
        // sync and make no new readings request.
        DashboardActivity dashboard = openDashboard(1);
        assertEquals("Is 55:1-3", ((TextView) shown(dashboard).requireView().findViewById(R.id.TvFavoriteVerse)).getText().toString());
        assertFalse(server.requestLog().subList(before, server.requestLog().size()).contains("GET /readings.example/"));
    }

    @Test
    public void localeChangeResyncsTheChurchContent() throws Exception {
        // Opening the dashboard stores a message sync date, so the later null check proves that
        // the broadcast cleared it.
        openDashboard(1);
        Church church = ChurchStore.getInstance().getSelectedChurch();
        assertNotNull(new PreferenceStore().getMessageSyncDate(church));
        App.instance.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        AppLauncher.settle();
        assertNull(new PreferenceStore().getMessageSyncDate(church));
        assertNull(new PreferenceStore().getResourceSyncDate(church));
        // syncRequests counts the sync requests Robolectric recorded for that account and
        // authority, so a value above zero means a resync was requested.
        assertTrue(ShadowContentResolver.getStatus(account(), App.instance.getString(R.string.authority)).syncRequests > 0);
    }

    @Test
    public void localeChangeLeavesAChosenLanguageAlone() throws Exception {
        openDashboard(1);
        // With a language chosen in the app, a system locale change must leave the sync dates in
        // place.
        new PreferenceStore().setCurrentLanguage(Language.SPANISH);
        App.instance.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        AppLauncher.settle();
        assertNotNull(new PreferenceStore().getMessageSyncDate(ChurchStore.getInstance().getSelectedChurch()));
    }

    @Test
    public void favoriteChurchesPushSyncsThemAndRegistersTheirIds() throws Exception {
        openDashboard(1);
        signIn("anna@example.com", "password123");
        push("type", "favorite_churches_update");
        // With no church id in the push, the tag carries -1, which gives the double dash.
        assertEquals(Job.Result.SUCCESS, runJob("SyncChurchJob--1-favorite_churches_update"));
        // The job re-registers the device with the chosen parish and the signed-in account's
        // favourite, giving 1 and 3.
        assertEquals("[1,3]", device(server).get("church_ids").toString());

        signIn("grace@example.com", "globaladmin1"); // no favourites: only the chosen parish stays
        push("type", "favorite_churches_update");
        assertEquals(Job.Result.SUCCESS, runJob("SyncChurchJob--1-favorite_churches_update"));
        // The second account has no favourites, so the registration holds only church 1.
        assertEquals("[1]", device(server).get("church_ids").toString());
    }

    @Test
    public void unknownOrMissingTypes() throws Exception {
        selectChurch(1);
        push("type", "homilies_update", "church_id", "1");
        // An unknown type still yields a job, but that job fails.
        assertEquals(Job.Result.FAILURE, runJob("SyncChurchJob-1-homilies_update"));
        int scheduled = JobManager.instance().getAllJobRequests().size();
        // A push with no type must schedule nothing, shown by the unchanged job count.
        push("church_id", "1");
        assertEquals(scheduled, JobManager.instance().getAllJobRequests().size());
    }
}
