/*
 * Room database with two tables, live_tv for channel entries and radio_table for stations, which
 * hands out one DAO per table. createOpenHelper sets up a RoomOpenHelper delegate at schema
 * version 2 that creates, drops, validates and opens the schema whenever Room opens the database
 * file. onOpen then stores the connection and starts the invalidation tracker that
 * createInvalidationTracker builds over the same two tables. Each DAO is created lazily on first
 * request and then shared by all threads. clearAllTables empties both tables but leaves their
 * schema in place.
 */
package com.jallelia.prasarbharati.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.livetv.data.LiveTvDao;
import app.livetv.data.LiveTvDaoImpl;
import app.livetv.data.RadioDao;
import dao.RadioDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile lets the double-checked creation in getLiveTvDao hand a fully built DAO to other
     * threads.
     */
    public volatile LiveTvDao _liveTvDao;

    /**
     * Set lazily by getRadioDao and guarded by the same volatile double-checked scheme as
     * _liveTvDao.
     */
    public volatile RadioDao _radioDao;

    @Override
    public void clearAllTables() {
        // Takes the writable database, which opens the file if it is not open yet. DELETE removes
        // the rows, but SQLite keeps the AUTOINCREMENT counters, so new ids continue from the old
        // highest value.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        _db.execSQL("DELETE FROM `live_tv`");
        _db.execSQL("DELETE FROM `radio_table`");
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty and observers can
        // watch only the two named tables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "live_tv", "radio_table");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The delegate's argument is the schema version. The two strings passed after the delegate
        // are identity hashes that RoomOpenHelper compares with the hash stored in the file to
        // decide whether to open, migrate or fail.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // This column list is compared with the one built in onValidateSchema each time
                // validation runs, so the two must stay identical.
                db.execSQL("CREATE TABLE IF NOT EXISTS `live_tv` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `origin` TEXT, `cookie` TEXT, `category` TEXT, `title` TEXT, `drmLicenseUrl` TEXT, `channelId` INTEGER, `source` TEXT, `userAgent` TEXT, `drmScheme` TEXT, `language` TEXT, `referrer` TEXT, `icon` TEXT, `link` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `radio_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `icon` TEXT, `link` TEXT)");
                // room_master_table keeps the identity hash in the file, so a later open can tell
                // whether the stored schema matches this code.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e4efe6d9b928729bfa8c53289593827')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Used on a destructive migration: both tables are dropped, then each registered
                // callback's onDestructiveMigration runs.
                db.execSQL("DROP TABLE IF EXISTS `live_tv`");
                db.execSQL("DROP TABLE IF EXISTS `radio_table`");
                // The loop is skipped when mCallbacks is null, meaning no callbacks were
                // registered.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // The connection is stored and change tracking started before any user callback
                // runs, so those callbacks see a database that is ready for use.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // Removes any FTS sync triggers before migrations run. This schema declares no FTS
                // tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                // Builds the expected shape of live_tv, reads the real shape with TableInfo.read
                // and compares the two. Columns are keyed by name, so their order does not matter.
                // Only id is NOT NULL and it is primary key position 1; every other column is
                // nullable and has no default.
                final HashMap<String, TableInfo.Column> _columnsLiveTv = new HashMap<String, TableInfo.Column>(14);
                _columnsLiveTv.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLiveTv.put("origin", new TableInfo.Column("origin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLiveTv.put("cookie", new TableInfo.Column("cookie", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLiveTv.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLiveTv.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLiveTv.put("drmLicenseUrl", new TableInfo.Column("drmLicenseUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLiveTv.put("channelId", new TableInfo.Column("channelId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLiveTv.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLiveTv.put("userAgent", new TableInfo.Column("userAgent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLiveTv.put("drmScheme", new TableInfo.Column("drmScheme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLiveTv.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLiveTv.put("referrer", new TableInfo.Column("referrer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLiveTv.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLiveTv.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLiveTv = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLiveTv = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLiveTv = new TableInfo("live_tv", _columnsLiveTv, _foreignKeysLiveTv, _indicesLiveTv);
                final TableInfo _existingLiveTv = TableInfo.read(_db, "live_tv");
                // On a mismatch the result names the entity class and prints both the expected and
                // the found shape, so the failure message shows exactly where they differ.
                if (!_infoLiveTv.equals(_existingLiveTv)) {
                    return new RoomOpenHelper.ValidationResult(false, "live_tv(com.jallelia.prasarbharati.models.home.ContentItem).\n"
                            + " Expected:\n" + _infoLiveTv + "\n"
                            + " Found:\n" + _existingLiveTv);
                }
                // Same check for radio_table, which has four columns and again only id as a
                // non-null primary key.
                final HashMap<String, TableInfo.Column> _columnsRadioTable = new HashMap<String, TableInfo.Column>(4);
                _columnsRadioTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRadioTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRadioTable.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRadioTable.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRadioTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRadioTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRadioTable = new TableInfo("radio_table", _columnsRadioTable, _foreignKeysRadioTable, _indicesRadioTable);
                final TableInfo _existingRadioTable = TableInfo.read(_db, "radio_table");
                if (!_infoRadioTable.equals(_existingRadioTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "radio_table(com.jallelia.prasarbharati.models.radio.RadioResponseItem).\n"
                            + " Expected:\n" + _infoRadioTable + "\n"
                            + " Found:\n" + _existingRadioTable);
                }
                // Reached only when both tables match their expected shapes.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0e4efe6d9b928729bfa8c53289593827", "82197c1a0ac81d4a4da73376d9f37d8e");
        // The helper opens a file with the builder's name. A null name gives an in-memory
        // database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so the list is empty.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No AutoMigrationSpec is required, so this returns an empty mutable set.
        final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation reports. Room checks
        // these against the converters supplied on the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(LiveTvDao.class, LiveTvDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RadioDao.class, RadioDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public LiveTvDao getLiveTvDao() {
        // The fast path reads the volatile field without locking. The second null check, made
        // under the lock, stops two racing threads from each building a DAO.
        if (_liveTvDao != null) {
            return _liveTvDao;
        } else {
            synchronized(this) {
                if(_liveTvDao == null) {
                    _liveTvDao = new LiveTvDaoImpl(this);
                }
                return _liveTvDao;
            }
        }
    }

    @Override
    public RadioDao getRadioDao() {
        // Same lazy creation as getLiveTvDao, applied to the radio DAO.
        if (_radioDao != null) {
            return _radioDao;
        } else {
            synchronized(this) {
                if(_radioDao == null) {
                    _radioDao = new RadioDaoImpl(this);
                }
                return _radioDao;
            }
        }
    }
}
