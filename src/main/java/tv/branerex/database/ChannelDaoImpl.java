package tv.branerex.database;

import a.a.b.b.f_2;
import a.a.b.b.i;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import tv.branerex.channel.model.Channel;

public class ChannelDaoImpl implements ChannelDao {
    private final f_2 database;
    private final a.a.b.b.c_2 insertAdapter;
    private final a.a.b.b.b_2 deleteAdapter;
    private final a.a.b.b.b_2 updateAdapter;

    public ChannelDaoImpl(f_2 database) {
        this.database = database;
        this.insertAdapter = new a.a.b.b.c_2<Channel>(database) {
            @Override
            public String c() {
                // OR ABORT: inserting an id that already exists fails instead of overwriting.
                return "INSERT OR ABORT INTO `TvChannel`(`id`,`name`,`aspectRatio`,`number`,`streamsList`,`groupIds`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void a(a.a.b.a.f_2 stmt, Channel value) {
                // Binding indexes start at 1 and follow the column order in the SQL; nullable text
                // columns are bound as NULL when empty.
                stmt.a(1, value.getId());
                if (value.getName() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getName());
                }

                // The aspectRatio column holds the width type value.
                stmt.a(3, value.getWidthType());
                stmt.a(4, value.getNumber());
                String streams = StreamConverter.serializeStreams(value.getStreamList());
                if (streams == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, streams);
                }

                String groupIds = GroupIdsConverter.serializeGroupIds(value.getGroupIds());
                if (groupIds == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, groupIds);
                }

            }
        };
        this.deleteAdapter = new a.a.b.b.b_2<Channel>(database) {
            @Override
            public String c() {
                return "DELETE FROM `TvChannel` WHERE `id` = ?";
            }

            @Override
            public void a(a.a.b.a.f_2 stmt, Channel value) {
                stmt.a(1, value.getId());
            }
        };
        this.updateAdapter = new a.a.b.b.b_2<Channel>(database) {
            @Override
            public String c() {
                return "UPDATE OR ABORT `TvChannel` SET `id` = ?,`name` = ?,`aspectRatio` = ?,`number` = ?,`streamsList` = ?,`groupIds` = ? WHERE `id` = ?";
            }

            @Override
            public void a(a.a.b.a.f_2 stmt, Channel value) {
                stmt.a(1, value.getId());
                if (value.getName() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getName());
                }

                stmt.a(3, value.getWidthType());
                stmt.a(4, value.getNumber());
                String streams = StreamConverter.serializeStreams(value.getStreamList());
                if (streams == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, streams);
                }

                String groupIds = GroupIdsConverter.serializeGroupIds(value.getGroupIds());
                if (groupIds == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, groupIds);
                }

                // The seventh parameter is the WHERE id, so a channel whose id is not in the table
                // changes nothing.
                stmt.a(7, value.getId());
            }
        };
    }

    @Override
    public void delete(Channel... channels) {
        // Begin, mark successful, end: if the adapter throws, the success mark is skipped and the
        // finally block rolls the whole batch back.
        this.database.b();

        try {
            this.deleteAdapter.a(channels);
            this.database.i();
        } finally {
            this.database.d();
        }

    }

    @Override
    public void update(Channel... channels) {
        this.database.b();

        try {
            this.updateAdapter.a(channels);
            this.database.i();
        } finally {
            this.database.d();
        }

    }

    @Override
    public void insert(Channel... channels) {
        this.database.b();

        try {
            this.insertAdapter.a(channels);
            this.database.i();
        } finally {
            this.database.d();
        }

    }

    @Override
    public List<Channel> getAll() {
        // SQLite table names are case-insensitive, so tvchannel matches TvChannel.
        i query = i.b("SELECT * FROM tvchannel", 0);
        Cursor cursor = this.database.a(query);

        List<Channel> result;
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int aspectRatioIndex = cursor.getColumnIndexOrThrow("aspectRatio");
            int numberIndex = cursor.getColumnIndexOrThrow("number");
            int streamsIndex = cursor.getColumnIndexOrThrow("streamsList");
            int groupIdsIndex = cursor.getColumnIndexOrThrow("groupIds");
            List<Channel> list = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                Channel _item = new Channel();
                _item.setId(cursor.getInt(idIndex));
                _item.setName(cursor.getString(nameIndex));
                _item.setWidthType(cursor.getInt(aspectRatioIndex));
                _item.setNumber(cursor.getInt(numberIndex));
                _item.setStreamList(StreamConverter.parseStreams(cursor.getString(streamsIndex)));
                _item.setGroupIds(GroupIdsConverter.parseGroupIds(cursor.getString(groupIdsIndex)));
                list.add(_item);
            }

            result = list;
        } finally {
            // The cursor and the query are both released even when reading a column throws.
            cursor.close();
            query.b();
        }

        return result;
    }
}
