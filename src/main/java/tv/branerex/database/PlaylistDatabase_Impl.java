package tv.branerex.database;

import a.a.b.b.f_2;
import a.a.b.b.h;

import java.util.HashMap;
import java.util.HashSet;

public class PlaylistDatabase_Impl extends PlaylistDatabase {
    /**
     * volatile with the double-checked lock below, so only one DAO instance is created and other
     * threads see it fully built.
     */
    private volatile ChannelDao channelDao;

    @Override
    public ChannelDao getChannelDao() {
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
    protected a.a.b.b.d_2 c() {
        return new a.a.b.b.d_2(this, "TvChannel");
    }

    @Override
    protected a.a.b.a.c_2 a(a.a.b.b.a_2 config) {
        h openHelper = new h(config, new h.a_2(1) {
            @Override
            public void a(a.a.b.a.b_2 _db) {
                _db.b("CREATE TABLE IF NOT EXISTS `TvChannel` (`id` INTEGER NOT NULL, `name` TEXT, `aspectRatio` INTEGER NOT NULL, `number` INTEGER NOT NULL, `streamsList` TEXT, `groupIds` TEXT, PRIMARY KEY(`id`))");
                _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The identity hash must equal the one passed to the helper below; a mismatch with
                // the stored value makes opening fail.
                _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9af614f9256fc12404df1fc2e44e884f\")");
            }

            @Override
            public void b(a.a.b.a.b_2 _db) {
                _db.b("DROP TABLE IF EXISTS `TvChannel`");
            }

            @Override
            protected void c(a.a.b.a.b_2 _db) {
                if (PlaylistDatabase_Impl.this.e != null) {
                    int size = PlaylistDatabase_Impl.this.e.size();

                    for (int i = 0; i < size; i++) {
                        ((f_2.b_2) PlaylistDatabase_Impl.this.e.get(i)).a(_db);
                    }
                }

            }

            @Override
            public void d(a.a.b.a.b_2 _db) {
                PlaylistDatabase_Impl.this.a_5 = _db;
                PlaylistDatabase_Impl.this.a(_db);
                if (PlaylistDatabase_Impl.this.e != null) {
                    int size = PlaylistDatabase_Impl.this.e.size();

                    for (int i = 0; i < size; i++) {
                        ((f_2.b_2) PlaylistDatabase_Impl.this.e.get(i)).b(_db);
                    }
                }

            }

            // Checks that the table on disk matches the expected six columns exactly, and throws
            // if a migration left it different.
            @Override
            protected void e(a.a.b.a.b_2 _db) {
                HashMap<String, a.a.b.b.l.a_2.a_3> columns = new HashMap<>(6);
                columns.put("id", new a.a.b.b.l.a_2.a_3("id", "INTEGER", true, 1));
                columns.put("name", new a.a.b.b.l.a_2.a_3("name", "TEXT", false, 0));
                columns.put("aspectRatio", new a.a.b.b.l.a_2.a_3("aspectRatio", "INTEGER", true, 0));
                columns.put("number", new a.a.b.b.l.a_2.a_3("number", "INTEGER", true, 0));
                columns.put("streamsList", new a.a.b.b.l.a_2.a_3("streamsList", "TEXT", false, 0));
                columns.put("groupIds", new a.a.b.b.l.a_2.a_3("groupIds", "TEXT", false, 0));
                HashSet<a.a.b.b.l.a_2.b_2> foreignKeys = new HashSet<>(0);
                HashSet<a.a.b.b.l.a_2.d_2> indices = new HashSet<>(0);
                a.a.b.b.l.a_2 expected = new a.a.b.b.l.a_2("TvChannel", columns, foreignKeys, indices);
                a.a.b.b.l.a_2 existing = a.a.b.b.l.a_2.a(_db, "TvChannel");
                if (!expected.equals(existing)) {
                    throw new IllegalStateException("Migration didn't properly handle TvChannel(tv.branerex.playlist_page.model.objects.TvChannel).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
            }
        }, "9af614f9256fc12404df1fc2e44e884f");
        a.a.b.a.c_2.b_2.a_2 builder = a.a.b.a.c_2.b_2.a(config.b);
        builder.a(config.c);
        builder.a(openHelper);
        return config.a.a(builder.a());
    }
}
