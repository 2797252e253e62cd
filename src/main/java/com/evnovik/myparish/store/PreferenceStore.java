/*
 * Persists small app settings, per-church sync timestamps, calendar markers and a recent-activity
 * list in two Tray preference stores. Sync times are stored as epoch-millisecond longs under keys
 * built from a fixed prefix plus the church id. Getters turn a missing key into null, and the
 * clear methods remove the key. Each migrate method deletes a family of keys, then sets a boolean
 * flag so later calls skip the deletion. Font size and language are kept as enum ordinals. The
 * recent activities are kept as Gson JSON. The constructor asks the app component to inject the
 * three collaborator fields.
 */
package com.evnovik.myparish.store;

import biweekly.property.Uid;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.myparish.App;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.GroupActivity;
import com.evnovik.myparish.ui.FontSize;
import com.evnovik.myparish.ui.Language;

import net.grandcentrix.tray.AppPreferences;
import net.grandcentrix.tray.TrayPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.grandcentrix.tray.core.ItemNotFoundException;
import net.grandcentrix.tray.core.TrayItem;

@Singleton
public class PreferenceStore {

    /**
     * Key prefixes for sync timestamps. Event and resource keys append "_CHURCH_ID_" plus the id,
     * while message keys append "_FOR_CHURCH_ID_", and the migrate methods delete by those same
     * full prefixes.
     */
    private static final String PREF_LAST_SYNCED_DATE_BACKGROUND_TASK_EVENTS = "PREF_SYNCED_EVENTS";
    private static final String PREF_CURRENT_FONT_SIZE = "PREF_CURRENT_FONT_SIZE";
    private static final String PREF_SYNCED_RESOURCES = "PREF_SYNCED_RESOURCES";
    private static final String MESSAGE_DATABASE_LAST_SYNCED_DATE_PREF = "MESSAGE_DATABASE_LAST_SYNCED_DATE_PREF";

    /**
     * Calendar marker keys are this prefix, "_", the formatted start date, "_" and the event uid
     * value.
     */
    private static final String PREF_ADDED_TO_CALENDAR = "PREF_ADDED_TO_CALENDAR";
    /**
     * Holds the random UUID string created on the first getDeviceId call.
     */
    private static final String PREF_DEVICE_ID = "PREF_DEVICE_ID";

    /**
     * One-time flags; once one reads true, its migrate method skips its deletion.
     */
    private static final String PREF_EVENTS_LAST_SYNC_DATES_CLEARED_FOR_APP_V3_14 = "PREF_EVENTS_LAST_SYNC_DATES_CLEARED_FOR_APP_V3_14";
    private static final String PREF_MESSAGES_LAST_SYNC_DATES_CLEARED_FOR_APP_V4_01 = "PREF_MESSAGES_LAST_SYNC_DATES_CLEARED_FOR_APP_V4_01";
    private static final String PREF_RESOURCES_LAST_SYNC_DATES_CLEARED_FOR_DATABASE_V11 = "PREF_RESOURCES_LAST_SYNC_DATES_CLEARED_FOR_DATABASE_V11";

    private static final String PREF_RESOURCES_LAST_SYNC_DATES_CLEARED_FOR_DATABASE_V12 = "PREF_RESOURCES_LAST_SYNC_DATES_CLEARED_FOR_DATABASE_V12";

    private static final String PREF_CURRENT_LANGUAGE = "PREF_CURRENT_LANGUAGE";

    private static final String PREF_CURRENT_CHURCH_SUBMITTED = "PREF_CURRENT_CHURCH_SUBMITTED";

    /**
     * Holds a JSON array of GroupActivity written and read through gson.
     */
    private static final String PREF_RECENT_GROUP_ACTIVITIES = "PREF_RECENT_GROUP_ACTIVITIES";

    /**
     * Holds sync dates, migration flags, calendar markers and recent activities.
     */
    @Inject
    AppPreferences preferences;

    /**
     * Holds font size, language, device id and the church-submitted flag.
     */
    @Inject
    TrayPreferences typedPreferences;

    @Inject
    Gson gson;

    @Inject
    public PreferenceStore() {
        // Fills the injected fields through the app component, so App.instance must already be set
        // when this store is constructed.
        App.instance.getAppComponent().injectPreferenceStore(this);
    }

    /**
     * Scans every stored item from getAll and removes each key that starts with prefix; an empty
     * store removes nothing.
     */
    private void deleteKeysWithPrefix(final String prefix) {
        Collection<TrayItem> items = preferences.getAll();
        for (TrayItem trayItem : items) {
            if (trayItem.key().startsWith(prefix)) {
                preferences.remove(trayItem.key());
            }
        }
    }

    /**
     * Same scan as deleteKeysWithPrefix, with the prefix fixed to PREF_SYNCED_RESOURCES +
     * "_CHURCH_ID_".
     */
    private void deleteResourceSyncKeys() {
        Collection<TrayItem> items = preferences.getAll();
        for (TrayItem trayItem : items) {
            if (trayItem.key().startsWith(PREF_SYNCED_RESOURCES + "_CHURCH_ID_")) {
                preferences.remove(trayItem.key());
            }
        }
    }

    /**
     * The flag is written only after the deletion, so if the deletion does not finish, the next
     * call deletes again rather than skipping.
     */
    public void migrateEventSyncDates() {
        if (!preferences.getBoolean(PREF_EVENTS_LAST_SYNC_DATES_CLEARED_FOR_APP_V3_14, false)) {
            deleteKeysWithPrefix(PREF_LAST_SYNCED_DATE_BACKGROUND_TASK_EVENTS + "_CHURCH_ID_");
            preferences.put(PREF_EVENTS_LAST_SYNC_DATES_CLEARED_FOR_APP_V3_14, true);
        }
    }

    public void migrateMessageSyncDates() {
        if (!preferences.getBoolean(PREF_MESSAGES_LAST_SYNC_DATES_CLEARED_FOR_APP_V4_01, false)) {
            // Message keys use "_FOR_CHURCH_ID_", so this prefix differs from the event and
            // resource ones.
            deleteKeysWithPrefix(MESSAGE_DATABASE_LAST_SYNCED_DATE_PREF + "_FOR_CHURCH_ID_");
            preferences.put(PREF_MESSAGES_LAST_SYNC_DATES_CLEARED_FOR_APP_V4_01, true);
        }
    }

    public void migrateResourceSyncDates() {
        boolean clearedForDV11 = preferences.getBoolean(PREF_RESOURCES_LAST_SYNC_DATES_CLEARED_FOR_DATABASE_V11, false);
        boolean clearedForDV12 = preferences.getBoolean(PREF_RESOURCES_LAST_SYNC_DATES_CLEARED_FOR_DATABASE_V12, false);
        // Runs when either flag is false. For example, with the first flag true and the second
        // false, it still deletes and then sets both flags true.
        if (!clearedForDV11 || !clearedForDV12) {
            deleteResourceSyncKeys();
            preferences.put(PREF_RESOURCES_LAST_SYNC_DATES_CLEARED_FOR_DATABASE_V11, true);
            preferences.put(PREF_RESOURCES_LAST_SYNC_DATES_CLEARED_FOR_DATABASE_V12, true);
        }
    }

    public void clearMessageSyncDate(Church church) {
        // After removal, getMessageSyncDate returns null for this church until setMessageSyncDate
        // runs again.
        preferences.remove(MESSAGE_DATABASE_LAST_SYNCED_DATE_PREF + "_FOR_CHURCH_ID_" + church.getId());
    }

    public void clearEventSyncDate(Church church) {
        preferences.remove(PREF_LAST_SYNCED_DATE_BACKGROUND_TASK_EVENTS + "_CHURCH_ID_" + church.getId());
    }

    public FontSize getCurrentFontSize() {
        // The stored int is an ordinal, defaulting to SMALL. Reordering FontSize constants changes
        // what stored numbers mean, and a number at or past values().length throws
        // ArrayIndexOutOfBoundsException.
        return FontSize.values()[typedPreferences.getInt(PREF_CURRENT_FONT_SIZE, FontSize.SMALL.ordinal())];
    }

    public Language getCurrentLanguage() {
        // Same ordinal scheme as font size, defaulting to Language.DEFAULT.
        return Language.values()[typedPreferences.getInt(PREF_CURRENT_LANGUAGE, Language.DEFAULT.ordinal())];
    }

    /**
     * Returns a device identifier that can be used for this app.
     */
    public UUID getDeviceId() {
        String deviceId = typedPreferences.getString(PREF_DEVICE_ID, null);
        // On the first call nothing is stored, so a new random UUID is saved and every later call
        // returns that same value.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            typedPreferences.put(PREF_DEVICE_ID, deviceId);
        }
        // A stored string not in UUID form makes fromString throw IllegalArgumentException.
        return UUID.fromString(deviceId);
    }

    public List<GroupActivity> getRecentGroupActivities() {
        // With nothing stored, fromJson gets a null string and returns null. The TypeToken
        // subclass keeps the generic element type, so elements come back as GroupActivity.
        List<GroupActivity> list = gson.fromJson(preferences.getString(PREF_RECENT_GROUP_ACTIVITIES, null), new TypeToken<List<GroupActivity>>() {
        }.getType());
        // Also covers a stored JSON "null", which setRecentGroupActivities writes for a null list.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void clearResourceSyncDate(Church church) {
        preferences.remove(PREF_SYNCED_RESOURCES + "_CHURCH_ID_" + church.getId());
    }

    public boolean isAddedToCalendar(Uid uid, Date date) {
        try {
            // The pattern and Locale.US must match markAddedToCalendar exactly, or the built key
            // would not find the stored marker.
            String startDateString = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.US).format(date);
            // getBoolean without a default throws ItemNotFoundException for a missing key, which
            // is mapped to false here.
            return preferences.getBoolean(PREF_ADDED_TO_CALENDAR + "_" + startDateString + "_" + uid.getValue());
        } catch (ItemNotFoundException e) {
            return false;
        }

    }

    public Date getEventSyncDate(Church church) {
        try {
            // getLong without a default throws ItemNotFoundException when no date was ever set,
            // and that is returned as null. The long is the date.getTime() value that
            // setEventSyncDate stored.
            return new Date(preferences.getLong(PREF_LAST_SYNCED_DATE_BACKGROUND_TASK_EVENTS + "_CHURCH_ID_" + church.getId()));
        } catch (ItemNotFoundException e) {
            return null;
        }
    }

    public Date getMessageSyncDate(Church church) {
        try {
            return new Date(preferences.getLong(MESSAGE_DATABASE_LAST_SYNCED_DATE_PREF + "_FOR_CHURCH_ID_" + church.getId()));
        } catch (ItemNotFoundException e) {
            return null;
        }
    }

    public Date getResourceSyncDate(Church church) {
        try {
            return new Date(preferences.getLong(PREF_SYNCED_RESOURCES + "_CHURCH_ID_" + church.getId()));
        } catch (ItemNotFoundException e) {
            return null;
        }
    }

    public boolean isCurrentChurchSubmitted() {
        return typedPreferences.getBoolean(PREF_CURRENT_CHURCH_SUBMITTED, false);
    }

    public void markAddedToCalendar(Uid uid, Date date) {
        String startDateString = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.US).format(date);
        // Only true is ever written here, and no method in this class resets a marker.
        preferences.put(PREF_ADDED_TO_CALENDAR + "_" + startDateString + "_" + uid.getValue(), true);
    }


    public void setEventSyncDate(Church church, Date date) {
        // Stores epoch milliseconds, the same value getEventSyncDate wraps back into a Date; a
        // null date throws NullPointerException.
        preferences.put(PREF_LAST_SYNCED_DATE_BACKGROUND_TASK_EVENTS + "_CHURCH_ID_" + church.getId(),
                date.getTime());
    }

    public void setMessageSyncDate(Church church, Date date) {
        preferences.put(MESSAGE_DATABASE_LAST_SYNCED_DATE_PREF + "_FOR_CHURCH_ID_" + church.getId(),
                date.getTime());
    }

    public void setResourceSyncDate(Church church, Date date) {
        preferences.put(PREF_SYNCED_RESOURCES + "_CHURCH_ID_" + church.getId(),
                date.getTime());
    }

    public void setCurrentChurchSubmitted(boolean currentChurchSubmitted) {
        typedPreferences.put(PREF_CURRENT_CHURCH_SUBMITTED, currentChurchSubmitted);
    }

    public void setCurrentFontSize(FontSize fontSize) {
        // The ordinal written here is what getCurrentFontSize indexes back into FontSize.values().
        typedPreferences.put(PREF_CURRENT_FONT_SIZE, fontSize.ordinal());
    }

    public void setCurrentLanguage(Language language) {
        typedPreferences.put(PREF_CURRENT_LANGUAGE, language.ordinal());
    }

    public void setRecentGroupActivities(List<GroupActivity> activities) {
        // Uses the same TypeToken as getRecentGroupActivities so the JSON round-trips as a list of
        // GroupActivity.
        String json = gson.toJson(activities, new TypeToken<List<GroupActivity>>() {
        }.getType());
        preferences.put(PREF_RECENT_GROUP_ACTIVITIES, json);
    }


}
