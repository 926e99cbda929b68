/*
 * Maps Channel objects to rows of the TvChannel table. The constructor builds three statement
 * adapters that bind a channel's fields into insert, delete and update SQL, and each write method
 * runs its adapter over the whole batch inside one transaction. getAll reads every row back into
 * new Channel objects. The stream list and group ids are stored as text through StreamConverter
 * and GroupIdsConverter and parsed back on read.
 */
package tv.branerex.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import tv.branerex.channel.model.Channel;

public class ChannelDaoImpl implements ChannelDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public ChannelDaoImpl(RoomDatabase database) {
        this.database = database;
        // OR ABORT makes a duplicate id fail with a constraint error; the exception skips
        // setTransactionSuccessful in insert, so the entire batch is rolled back.
        this.insertAdapter = new EntityInsertionAdapter<Channel>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `TvChannel`(`id`,`name`,`aspectRatio`,`number`,`streamsList`,`groupIds`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Channel value) {
                // Bind positions follow the column list in the query: 1 id, 2 name, 3 aspectRatio,
                // 4 number, 5 streamsList, 6 groupIds.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }

                // The channel's width type is stored in the aspectRatio column, and getAll reads
                // it back into setWidthType.
                stmt.bindLong(3, value.getWidthType());
                stmt.bindLong(4, value.getNumber());
                String streams = StreamConverter.serializeStreams(value.getStreamList());
                if (streams == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, streams);
                }

                String groupIds = GroupIdsConverter.serializeGroupIds(value.getGroupIds());
                if (groupIds == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, groupIds);
                }

            }
        };
        // Rows are deleted by id alone, so only getId of each channel matters.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Channel>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `TvChannel` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Channel value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Channel>(database) {
            @Override
            public String createQuery() {
                // The id is both written and used in WHERE, bound at positions 1 and 7 to the same
                // value, so the row keeps its id; a channel whose id is not stored updates no row.
                return "UPDATE OR ABORT `TvChannel` SET `id` = ?,`name` = ?,`aspectRatio` = ?,`number` = ?,`streamsList` = ?,`groupIds` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Channel value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }

                stmt.bindLong(3, value.getWidthType());
                stmt.bindLong(4, value.getNumber());
                String streams = StreamConverter.serializeStreams(value.getStreamList());
                if (streams == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, streams);
                }

                String groupIds = GroupIdsConverter.serializeGroupIds(value.getGroupIds());
                if (groupIds == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, groupIds);
                }

                stmt.bindLong(7, value.getId());
            }
        };
    }

    @Override
    public void delete(Channel... channels) {
        // endTransaction in finally commits only if setTransactionSuccessful was reached, so an
        // exception for any channel undoes the whole batch.
        this.database.beginTransaction();

        try {
            this.deleteAdapter.handleMultiple(channels);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void update(Channel... channels) {
        this.database.beginTransaction();

        try {
            this.updateAdapter.handleMultiple(channels);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void insert(Channel... channels) {
        this.database.beginTransaction();

        try {
            this.insertAdapter.insert(channels);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public List<Channel> getAll() {
        // The query has no bind arguments, hence 0; the pooled query object is released in the
        // finally block along with the cursor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tvchannel", 0);
        Cursor cursor = this.database.query(query);

        List<Channel> result;
        try {
            // Each column index is looked up by name and throws if the table lacks that column.
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int aspectRatioIndex = cursor.getColumnIndexOrThrow("aspectRatio");
            int numberIndex = cursor.getColumnIndexOrThrow("number");
            int streamsIndex = cursor.getColumnIndexOrThrow("streamsList");
            int groupIdsIndex = cursor.getColumnIndexOrThrow("groupIds");
            // The list is sized to the row count up front, so adding rows does not grow it.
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
            cursor.close();
            query.release();
        }

        return result;
    }
}
