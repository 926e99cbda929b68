/*
 * Implements PlaylistDatabase over a single TvChannel table. The open helper creates the schema on
 * first use, checks an existing table against the expected columns, and forwards create and open
 * events to the registered callbacks. getChannelDao hands out one lazily built ChannelDaoImpl, and
 * clearAllTables empties the table and then compacts the file.
 */
package tv.branerex.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class PlaylistDatabase_Impl extends PlaylistDatabase {
    /**
     * Volatile so the unlocked read in getChannelDao sees a fully published instance written by
     * another thread.
     */
    private volatile ChannelDao channelDao;

    @Override
    public ChannelDao getChannelDao() {
        // The unlocked fast path serves later calls; the check repeated under the lock makes
        // racing first calls share one instance.
        if (this.channelDao != null) {
            return this.channelDao;
        }
        synchronized (this) {
            if (this.channelDao == null) {
                this.channelDao = new ChannelDaoImpl(this);
            }
            return this.channelDao;
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Watches TvChannel so Room can notify observers when writes change that table.
        return new InvalidationTracker(this, "TvChannel");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, since the delete and VACUUM below block on disk.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `TvChannel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL checkpoint flushes the deletions to the main file, and VACUUM runs only
            // outside a transaction, because SQLite does not allow it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1; the same identity string is written into room_master_table by
        // createAllTables and passed to RoomOpenHelper, which compares the two when the database
        // opens.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is the primary key; aspectRatio and number are NOT NULL, while name,
                // streamsList and groupIds may be null, matching the null checks in
                // ChannelDaoImpl's binders.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TvChannel` (`id` INTEGER NOT NULL, `name` TEXT, `aspectRatio` INTEGER NOT NULL, `number` INTEGER NOT NULL, `streamsList` TEXT, `groupIds` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9af614f9256fc12404df1fc2e44e884f\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `TvChannel`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (PlaylistDatabase_Impl.this.mCallbacks != null) {
                    int size = PlaylistDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; i++) {
                        PlaylistDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The opened database is stored before the invalidation tracker is set up and
                // before callbacks run, since both may use it.
                PlaylistDatabase_Impl.this.mDatabase = _db;
                PlaylistDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (PlaylistDatabase_Impl.this.mCallbacks != null) {
                    int size = PlaylistDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; i++) {
                        PlaylistDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
                    }
                }

            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Describes the expected TvChannel table, where id is primary key position 1 and
                // the other columns 0. Any difference from the table read from disk throws
                // IllegalStateException with both descriptions.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(6);
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                columns.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                columns.put("aspectRatio", new TableInfo.Column("aspectRatio", "INTEGER", true, 0));
                columns.put("number", new TableInfo.Column("number", "INTEGER", true, 0));
                columns.put("streamsList", new TableInfo.Column("streamsList", "TEXT", false, 0));
                columns.put("groupIds", new TableInfo.Column("groupIds", "TEXT", false, 0));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo expected = new TableInfo("TvChannel", columns, foreignKeys, indices);
                TableInfo existing = TableInfo.read(_db, "TvChannel");
                if (!expected.equals(existing)) {
                    throw new IllegalStateException("Migration didn't properly handle TvChannel(tv.branerex.playlist_page.model.objects.TvChannel).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
            }
        }, "9af614f9256fc12404df1fc2e44e884f");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        builder.callback(openHelper);
        // The open helper is built by the factory from the configuration, with this RoomOpenHelper
        // receiving its lifecycle callbacks.
        return config.sqliteOpenHelperFactory.create(builder.build());
    }
}
