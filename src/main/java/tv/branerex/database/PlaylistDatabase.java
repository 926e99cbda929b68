package tv.branerex.database;

import a.a.b.b.f_2;

/**
 * Database holding custom TV channels.
 */
public abstract class PlaylistDatabase extends f_2 {
    public abstract ChannelDao getChannelDao();
}
