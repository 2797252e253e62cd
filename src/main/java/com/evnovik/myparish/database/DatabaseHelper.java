/*
 * Creates and upgrades the app's SQLite file with OrmLite, and hands out typed DAOs for the model
 * classes. A fresh install runs onCreate, which builds every table at the current schema. An older
 * file runs onUpgrade, which applies each numbered step above the stored version in ascending
 * order. The DAO getters are used both by callers and by the upgrade steps themselves.
 */
package com.evnovik.myparish.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.evnovik.myparish.model.Discussion;
import com.evnovik.myparish.model.Event;
import com.evnovik.myparish.model.Group;
import com.evnovik.myparish.model.Meeting;
import com.evnovik.myparish.model.Message;
import com.evnovik.myparish.model.Prayer;
import com.evnovik.myparish.model.PrayerReminder;
import com.evnovik.myparish.model.Reading;
import com.evnovik.myparish.model.Resource;
import com.evnovik.myparish.util.PrayerNotifications;

import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private Context context;

	public DatabaseHelper(Context context) {
		// The last argument is the schema version. Raising it makes existing files run onUpgrade,
		// so each bump needs a matching "oldVer < N" step.
		super(context, "database.db", null, 15);
		this.context = context;
	}

	/**
	 * A failure here is only logged, so a table that failed to create stays missing, along with
	 * any listed after it.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Message.class);
			TableUtils.createTable(connectionSource, Meeting.class);
			TableUtils.createTable(connectionSource, Reading.class);
			TableUtils.createTable(connectionSource, Prayer.class);
			TableUtils.createTable(connectionSource, PrayerReminder.class);
			TableUtils.createTable(connectionSource, Resource.class);
            TableUtils.createTable(connectionSource, Discussion.class);
            TableUtils.createTable(connectionSource, Group.class);
			TableUtils.createTable(connectionSource, Event.class);
		} catch (SQLException e) {
			Timber.d(e, "Can't create database");
		}
	}

	public Dao<Message, String> getMessageDao() throws SQLException {
		return getDao(Message.class);
	}

	public Dao<Prayer, Integer> getPrayerDao() throws SQLException {
		return getDao(Prayer.class);
	}

	public Dao<PrayerReminder, Integer> getPrayerReminderDao() throws SQLException {
		return getDao(PrayerReminder.class);
	}

	public Dao<Reading, String> getReadingDao() throws SQLException {
		return getDao(Reading.class);
	}

	public Dao<Resource, String> getResourceDao() throws SQLException {
		return getDao(Resource.class);
	}

    public Dao<Meeting, Integer> getMeetingDao() throws SQLException {
        return getDao(Meeting.class);
    }

	public Dao<Event, Integer> getEventDao() throws SQLException {
		return getDao(Event.class);
	}

	/**
	 * Each step is guarded by its own "oldVer < N" test and its own try. Upgrading from version 3,
	 * for example, runs steps 4 through 15 in order. A failed step is logged and the later steps
	 * still run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
		if (oldVer < 2) {
			try {
				TableUtils.createTable(connectionSource, PrayerReminder.class);
				// The reminder table must exist before createPrayerReminders writes rows into it.
				createPrayerReminders();
			} catch (SQLException e) {
				Timber.d(e, "Database upgrade to ver 2 failed");
			}
		}

		if (oldVer < 3) {
			try {
				getMessageDao().executeRaw("ALTER TABLE `messages` ADD COLUMN eventTitle STRING;");
			} catch (SQLException e) {
				Timber.d(e, "Database upgrade to ver 3 failed");
			}
		}

		if (oldVer < 4) {
			try {
				TableUtils.createTable(connectionSource, Resource.class);
			} catch (SQLException e) {
				Timber.d(e, "Database upgrade to ver 4 failed");
			}
		}

		if (oldVer < 5) {
			try {
				// The new columns are added before the UPDATE, which then copies each row's
				// eventDate into eventStartDate.
				getMessageDao().executeRaw("ALTER TABLE `messages` ADD COLUMN eventStartDate DATE;");
				getMessageDao().executeRaw("ALTER TABLE `messages` ADD COLUMN eventEndDate DATE;");
				getMessageDao().executeRaw("UPDATE `messages` SET eventStartDate = eventDate;");
			} catch (SQLException e) {
				Timber.d(e, "Database upgrade to ver 5 failed");
			}
		}

        if (oldVer < 6) {
            try {
                TableUtils.createTable(connectionSource, Discussion.class);
            } catch (SQLException e) {
                Timber.d(e, "Database upgrade to ver 6 failed");
            }
        }

        if (oldVer < 7) {
            try {
                TableUtils.createTable(connectionSource, Group.class);
            } catch (SQLException e) {
                Timber.d(e, "Database upgrade to ver 7 failed");
            }
        }

		if (oldVer < 8) {
			try {
				TableUtils.createTable(connectionSource, Event.class);
			} catch (SQLException e) {
				Timber.d(e, "Database upgrade to ver 8 failed");
			}
		}

		if (oldVer < 9) {
			try {
				getResourceDao().executeRaw("ALTER TABLE `resources` ADD COLUMN userUnfavoritedPremium BOOLEAN;");
				getResourceDao().executeRaw("ALTER TABLE `resources` ADD COLUMN isPremium BOOLEAN;");
			} catch (SQLException e) {
				Timber.d(e, "Database upgrade to ver 9 failed");
			}
		}

		if (oldVer < 10) {
			try {
				getResourceDao().executeRaw("ALTER TABLE `resources` ADD COLUMN fullText STRING;");
			} catch (SQLException e) {
				Timber.d(e, "Database upgrade to ver 10 failed");
			}
		}

		if (oldVer < 11) {
			try {
				getResourceDao().executeRaw("ALTER TABLE `resources` ADD COLUMN latitude FLOAT;");
				getResourceDao().executeRaw("ALTER TABLE `resources` ADD COLUMN longitude FLOAT;");
			} catch (SQLException e) {
				Timber.d(e, "Database upgrade to ver 11 failed");
			}
		}

		if (oldVer < 12) {
			try {
				getResourceDao().executeRaw("ALTER TABLE `resources` ADD COLUMN shareLink STRING;");
			} catch (SQLException e) {
				Timber.d(e, "Database upgrade to ver 12 failed");
			}
		}

		// executeRaw runs the SQL as given, so this alters `messages` even though it goes through
		// the resource DAO.
		if (oldVer < 13) {
			try {
				getResourceDao().executeRaw("ALTER TABLE `messages` ADD COLUMN dioceseId INTEGER;");
			} catch (SQLException e) {
				Timber.d(e, "Database upgrade to ver 13 failed");
			}
		}

		if (oldVer < 14) {
			try {
				getResourceDao().executeRaw("ALTER TABLE `messages` ADD COLUMN isDioceseMessage BOOLEAN;");
			} catch (SQLException e) {
				Timber.d(e, "Database upgrade to ver 14 failed");
			}
		}

		// Rebuilds `messages` from the current Message class. It renames the old table, creates a
		// fresh one, copies the listed columns and drops the old one. Columns not in the copy
		// list, such as eventTitle, eventDate, eventStartDate and eventEndDate, are not carried
		// over.
		if (oldVer < 15) {
			// This flag is true only between a successful rename and a successful copy. A failure
			// in that window triggers a restore; a failure on the final DROP does not.
			boolean restoreOld = false;
			try {
				getMessageDao().executeRaw("ALTER TABLE `messages` RENAME TO `old_messages`");
				restoreOld = true;
				TableUtils.createTable(connectionSource, Message.class);
				getMessageDao().executeRaw("INSERT INTO `messages` ( databaseId, messageId, churchId, publishDate, text, link, updatedDate, shouldPush, category, isFavorite, wasRepliedTo, wasDeletedByUser, wasDeletedOnServer, isGlobalMessage, isDioceseMessage, dioceseId ) SELECT databaseId, messageId, churchId, publishDate, text, link, updatedDate, shouldPush, category, isFavorite, wasRepliedTo, wasDeletedByUser, wasDeletedOnServer, isGlobalMessage, isDioceseMessage, dioceseId FROM `old_messages` ");
				restoreOld = false;
				// If the create or copy fails, `old_messages` is renamed back to `messages`.
				getMessageDao().executeRaw("DROP TABLE `old_messages`");
			} catch (SQLException e) {
				Timber.d(e, "Database upgrade to ver 15 failed");
				// The partly created `messages` table is dropped first, so the rename back has a
				// free name to take.
				if (restoreOld) {
					try {
						getMessageDao().executeRaw("DROP TABLE IF EXISTS `messages`");
						getMessageDao().executeRaw("ALTER TABLE `old_messages` RENAME TO `messages`");
					} catch (SQLException e2) {
						Timber.d(e2, "Restoring messages table after ver 15 upgrade failed");
					}
				}
			}
		}
	}


	/**
	 * Moves reminders stored on prayers into their own PrayerReminder rows, schedules them and
	 * clears the reminder flag on the prayer.
	 */
	private void createPrayerReminders() throws SQLException {
		// Loads every prayer, including ones without a reminder, and filters them in memory.
		List<Prayer> prayerList = getPrayerDao().queryForAll();
		for (Prayer prayer : prayerList) {
			if (prayer.hasReminderSet()) {
				PrayerReminder pr = new PrayerReminder();
				pr.setPrayer(prayer);
				pr.setReminderRepeat(prayer.getReminderRepeat());
				pr.setDayOfWeek(context, prayer.getDayOfWeek());
				pr.setHour(prayer.getHour());
				pr.setMinute(prayer.getMinute());

				// The reminder is scheduled before its row is saved, so a failed save leaves a
				// scheduled reminder with no stored row.
				PrayerNotifications.schedulePrayerReminder(context, pr);
				getPrayerReminderDao().createOrUpdate(pr);

				// Clearing the flag and saving the prayer means a second run skips the prayers
				// already moved.
				prayer.setHasReminderSet(false);
				getPrayerDao().update(prayer);
			}
		}
	}
}
