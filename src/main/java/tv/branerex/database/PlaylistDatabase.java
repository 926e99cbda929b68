/*
 * Room database type whose only access to data is the ChannelDao returned by getChannelDao.
 */
package tv.branerex.database;

import android.arch.persistence.room.RoomDatabase;

public abstract class PlaylistDatabase extends RoomDatabase {
    public abstract ChannelDao getChannelDao();
}
