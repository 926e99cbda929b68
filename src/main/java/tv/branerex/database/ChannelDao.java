/*
 * Declares reading all stored channels plus batch delete, update and insert of Channel objects;
 * ChannelDaoImpl runs each batch in one transaction.
 */
package tv.branerex.database;

import java.util.List;

import tv.branerex.channel.model.Channel;

public interface ChannelDao {
    List<Channel> getAll();

    void delete(Channel... channels);

    void update(Channel... channels);

    void insert(Channel... channels);
}
