/*
 * Holds the player's in-memory channel list: server channels handed in by loadChannels, followed
 * by the user's own channels, which are loaded from and written to a Room database on AsyncTask
 * background threads. The three built-in groups (all, favorites, own) are built once here and
 * placed around the server groups on every reload. Current, previous and focused channel ids, the
 * selected group and the favorite ids are kept here, and each change is pushed to registered
 * ChannelObserver instances. Favorites and the selected group are also saved through
 * PlayerSession. List edits change memory and notify observers at once, while the matching
 * database write finishes later in the background.
 */
package tv.branerex.playlist2;

import android.arch.persistence.room.Room;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.branerex.BranerexApp;
import tv.branerex.PlayerSession;
import tv.branerex.database.PlaylistDatabase;
import tv.branerex.channel.model.Channel;
import tv.branerex.channel.model.ChannelSummary;

public class ChannelRepository {

    /**
     * Every lookup and navigation method walks this list. loadChannels replaces it with a new
     * object, so a list returned earlier by getChannelsInGroup(0) keeps the old contents after a
     * reload.
     */
    private ArrayList<Channel> allChannels = new ArrayList<>();

    /**
     * Kept in insertion order, because addChannel and addChannels take the next id and number from
     * its last element.
     */
    private ArrayList<Channel> customChannels = new ArrayList<>();
    private ArrayList<ChannelSummary> groups = new ArrayList<>();
    /**
     * Seeded from PlayerSession; setFavorite saves the whole list back after each change.
     */
    private ArrayList<Integer> favoriteIds = new ArrayList<>();

    /**
     * 0 is allGroup's id, so until a group is chosen every channel is shown.
     */
    private int selectedGroupId = 0;

    private long lastUpdated = 0;
    /**
     * -1 means no channel is current yet; PlaylistUpdater checks for -1 to pick the starting
     * channel after the first load.
     */
    private int currentChannelId = -1;
    private int previousChannelId = -1;
    private PlayerSession settings;

    private ArrayList<ChannelObserver> observers;
    private ChannelSummary allGroup;
    private ChannelSummary favoriteGroup;
    private ChannelSummary customGroup;

    /**
     * -1 means nothing has focus; getFocusedChannel then returns null.
     */
    private int focusedChannelId = -1;
    PlaylistDatabase db;

    public ChannelRepository() {
        observers = new ArrayList<>();
        settings = BranerexApp.instance.getPlayerSession();
        favoriteIds.addAll(settings.getFavoriteIds());
        allGroup = new ChannelSummary();
        allGroup.setName("Все каналы");
        allGroup.setThumbnail("icon:all");
        allGroup.setId(0);

        favoriteGroup = new ChannelSummary();
        favoriteGroup.setName("Избранные");
        favoriteGroup.setThumbnail("icon:favorite");
        // getChannelsInGroup treats this id as the favorites group and filters on the channel's
        // selected flag.
        favoriteGroup.setId(777);

        customGroup = new ChannelSummary();
        customGroup.setName("Мои");
        customGroup.setThumbnail("icon:custom");
        customGroup.setId(888);

        // Every DAO call below runs in an AsyncTask's doInBackground, because Room rejects queries
        // on the main thread unless the builder allows them.
        db = Room.databaseBuilder(BranerexApp.instance.getApplicationContext(), PlaylistDatabase.class, "playlist-database").build();
        // load the user's own channels from the database
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // The returned list is handed to onPostExecute as its argument.
                return db.getChannelDao().getAll();
            }

            // Back on the main thread: the stored channels join the lists and the observers are told.
            @Override
            protected void onPostExecute(Object result) {
                List<Channel> channels = (List<Channel>) result;
                // Both lists get the stored channels, so they end up in allChannels whether this
                // finishes before or after the first loadChannels: before, loadChannels appends
                // customChannels itself; after, they are appended here behind the server channels.
                customChannels.addAll(channels);
                allChannels.addAll(channels);
                Log.e("data", "customChannelsList " + customChannels.size());
                for (Channel ch : customChannels) {
                    Log.e("data", "channels name " + ch.getName() + " id " + ch.getId());
                }
                for (ChannelObserver o : observers) {
                    o.onDataChanged();
                }
            }
        };
        task.execute();



    }

    public void setCurrentChannelId(final int channelId) {
        // notify observers on channel change
        if (currentChannelId != channelId) {

            // The previous id changes only when the current id actually changes, so selecting the
            // same channel again keeps getPreviousChannel pointing at the channel shown before it.
            previousChannelId = currentChannelId;
            currentChannelId = channelId;

            for (ChannelObserver o : observers) {
                o.onCurrentChannelChanged(channelId);
            }
        }
    }

    /**
     * Picks the first channel with a matching number and returns true; with no match the current
     * channel stays unchanged and false is returned.
     */
    public boolean selectChannelByNumber(int number) {
        for (Channel channel : allChannels) {
            if (channel.getNumber() == number) {

                setCurrentChannelId(channel.getId());
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and deletions.
     */
    public List<Channel> getCustomChannels() {
        return customChannels;
    }

    public void setFocusedChannelId(int channelId) {
        if (focusedChannelId != channelId) {
            focusedChannelId = channelId;
            for (ChannelObserver o : observers) {
                o.onFocusChanged();
            }
        }
    }

    public int getFocusedChannelId() {
        return focusedChannelId;
    }

    public ArrayList<ChannelSummary> getGroups() {
        return groups;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Returns null when no channel was current before, or when the previous channel is no longer
     * in allChannels, for example after a delete.
     */
    public Channel getPreviousChannel() {
        // returns channel which was the current
        // channel earlier
        Channel result = null;
        for (Channel ch : allChannels) {
            if (previousChannelId == ch.getId()) {
                result = ch;
                break;
            }
        }
        return result;
    }

    /**
     * Wraps around. With ids [5, 7, 9] and current 9, next is index 3, which is not below the size
     * 3, so channel 5 is selected.
     */
    public void selectNext() {
        // select for channel one by one
        // by the order from the source list
        boolean nextSet = false;
        for (int i = 0; i < allChannels.size(); i++) {
            if (allChannels.get(i).getId() == currentChannelId) {
                int next = i + 1;
                if (next < allChannels.size()) {
                    // the next item in the list exists
                    setCurrentChannelId(allChannels.get(next).getId());
                } else {
                    // the selected channel is the last in the list
                    // rotate the list, select the first channel
                    setCurrentChannelId(allChannels.get(0).getId());
                }
                nextSet = true;
                break;
            }
        }

        // Covers a current id of -1 or one that left the list: the first channel is chosen. An
        // empty list changes nothing.
        if (!nextSet && allChannels.size() > 0) {
            // the channel could not be found by its id,
            // take the first channel in the list
            setCurrentChannelId(allChannels.get(0).getId());
        }
    }

    /**
     * Mirrors selectNext. With ids [5, 7, 9] and current 5, previous is -1, so the last channel,
     * 9, is selected.
     */
    public void selectPrevious() {
        int previous;
        boolean found = false;
        for (int i = 0; i < allChannels.size(); i++) {
            if (allChannels.get(i).getId() == currentChannelId) {
                previous = i - 1;
                if (previous >= 0) {
                    setCurrentChannelId(allChannels.get(previous).getId());
                } else {
                    setCurrentChannelId(allChannels.get(allChannels.size() - 1).getId());
                }
                found = true;
                break;
            }
        }

        if (!found && allChannels.size() > 0) {
            setCurrentChannelId(allChannels.get(0).getId());
        }
    }

    /**
     * Only ids matching own channels are collected; ids of server channels are ignored.
     */
    public void deleteChannels(List<Integer> ids) {

        final ArrayList<Channel> customsToRemove = new ArrayList<>();
        for (Integer id : ids) {
            for (Channel c : customChannels) {
                if (c.getId() == id) {
                    customsToRemove.add(c);
                    break;
                }
            }
        }
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                db.getChannelDao().delete((Channel[]) objects);
                return null;
            }
        };
        // The database delete runs in the background while the lists below change at once, so
        // observers already see the channels gone before the row deletion completes.
        asyncTask.execute(customsToRemove.toArray(new Channel[0]));
        customChannels.removeAll(customsToRemove);
        allChannels.removeAll(customsToRemove);

        for (ChannelObserver o : observers) {
            o.onDataChanged();
        }
    }

    /**
     * Copies only the name and stream list into the stored object with the same id. Observers are
     * not notified here.
     */
    public void updateChannel(Channel channel){

        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                db.getChannelDao().update((Channel) objects[0]);
                return null;
            }
        };
        asyncTask.execute(channel);

        for (Channel existing: customChannels){
            if (existing.getId() == channel.getId()){
                existing.setName(channel.getName());
                existing.setStreamList(channel.getStreamList());
                break;
            }
        }
        for (Channel existing: allChannels){
            if (existing.getId() == channel.getId()){
                existing.setName(channel.getName());
                existing.setStreamList(channel.getStreamList());
                break;
            }
        }
        Log.e("data", "update customChannelsList " + customChannels.size());
    }

    /**
     * Saved to PlayerSession only on a real change, so PlaylistUpdater can restore it after a
     * restart.
     */
    public void setSelectedGroupId(int id) {
        if (selectedGroupId != id) {
            selectedGroupId = id;
            settings.saveGroupId(id);
            for (ChannelObserver o : observers) {
                o.onGroupChanged();
            }
        }
    }

    public int getSelectedGroupId() {
        return selectedGroupId;
    }

    public Channel getFocusedChannel() {
        for (Channel ch : allChannels) {
            if (focusedChannelId == ch.getId()) {
                return ch;
            }
        }
        return null;
    }

    public int getCurrentChannelId() {
        return currentChannelId;
    }

    // adds new channels to the database
    public void addChannels(Channel ...channels) {
        int idCounter;
        int numberCounter;
        if (customChannels.size() > 0) {
            // The next id and number follow the last own channel. With none yet, they start at
            // 1000 and 100; if the last has id 1004 and number 104, two new channels get 1005/105
            // and 1006/106.
            idCounter = customChannels.get(customChannels.size() - 1).getId() + 1;
            numberCounter = customChannels.get(customChannels.size() - 1).getNumber() + 1;
        } else {
            idCounter = 1000;
            numberCounter = 100;
        }

        for (int i = 0; i < channels.length; i++) {
            Channel channel = channels[i];
            channel.setId(idCounter);
            channel.setNumber(numberCounter);
            customChannels.add(channel);
            allChannels.add(channel);
            idCounter++;
            numberCounter++;
        }

        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                db.getChannelDao().insert((Channel[]) objects);
                return null;
            }
        };
        // The same objects that were just given ids and numbers are inserted, so the database rows
        // match the in-memory channels.
        asyncTask.execute(channels);
        for (ChannelObserver o : observers) {
            o.onDataChanged();
        }
    }

    public void removeObserver(ChannelObserver observer) {
        observers.remove(observer);
    }

    /**
     * Clears focus only if this channel still holds it, so a late call from a channel that already
     * lost focus leaves a newer focus in place.
     */
    public void clearFocus(final int channelId) {
        if (focusedChannelId == channelId) {
            focusedChannelId = -1;
            for (ChannelObserver o : observers) {
                o.onFocusChanged();
            }
        }
    }

    public Channel getCurrentChannel() {
        for (Channel ch : allChannels) {
            if (currentChannelId == ch.getId()) {
                return ch;
            }
        }
        return null;
    }

    // adds a new channel to the database
    public void addChannel(final Channel channel) {
        // Same numbering as addChannels: 1000/100 for the first own channel, otherwise the last
        // one's id and number plus one.
        if (customChannels.size() == 0) {
            channel.setId(1000);
            channel.setNumber(100);
        } else {
            channel.setId(customChannels.get(customChannels.size() - 1).getId() + 1);
            channel.setNumber(customChannels.get(customChannels.size() - 1).getNumber() + 1);
        }

        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                db.getChannelDao().insert(channel);
                return null;
            }
        };
        asyncTask.execute();

        customChannels.add(channel);
        allChannels.add(channel);
        for (ChannelObserver o : observers) {
            o.onDataChanged();
        }
        Log.e("data", "add customChannelsList " + customChannels.size());
    }

    public void addObserver(ChannelObserver listener) {
        observers.add(listener);
    }

    /**
     * PlaylistUpdater calls this every minute with the loader's server time offset; observers then
     * redraw.
     */
    public void applyTimeOffset(long offset) {
        for (Channel ch : allChannels) {
            ch.advanceProgram(offset);
        }
        for (ChannelObserver o : observers) {
            o.onDataChanged();
        }
    }

    /**
     * Takes new copies of the loader's lists, so the loader can clear its own lists on the next
     * response without touching what is shown.
     */
    public void loadChannels(ArrayList<Channel> channels, ArrayList<ChannelSummary> groups) {
        // Copies the loader's list, then appends the custom channels so they come after the server
        // channels.
        allChannels = new ArrayList<>(channels);
        allChannels.addAll(customChannels);

        setGroups(groups);

        lastUpdated = System.currentTimeMillis();

        // Restores the favorite flag on the new channel objects by id; saved ids with no matching
        // channel are skipped.
        for (Integer i : favoriteIds) {
            Log.e("ss", "favorite " + i);
            for (Channel ch : allChannels) {
                if (ch.getId() == i) {
                    ch.setSelected(true);
                    break;
                }
            }
        }
        // notify all registered observers about the data change
        for (ChannelObserver o : observers) {
            // Each observer gets onDataChanged before onLoaded.
            o.onDataChanged();
            o.onLoaded();
        }
    }

    /**
     * Group order is fixed: all channels first, then the server groups in their received order,
     * then favorites and own channels.
     */
    private void setGroups(ArrayList<ChannelSummary> newGroups) {
        groups.clear();

        groups.add(allGroup);
        groups.addAll(newGroups);
        groups.add(favoriteGroup);
        groups.add(customGroup);
    }

    /**
     * The flag is set on the first channel with this id, if any; the id list is updated even when
     * no channel matches.
     */
    public void setFavorite(int channelId, boolean isFavorite) {
        for (Channel ch : allChannels) {
            if (ch.getId() == channelId) {
                ch.setSelected(isFavorite);
                break;
            }
        }

        if (isFavorite) {
            favoriteIds.add(channelId);
        } else {
            // The cast makes remove match the value, not an index; only the first occurrence is
            // removed.
            favoriteIds.remove((Integer) channelId);
        }

        settings.saveFavoriteIds(favoriteIds);

        for (ChannelObserver o : observers) {
            o.onDataChanged();
        }
    }

    public List<Channel> getSelectedGroupChannels() {
        return getChannelsInGroup(selectedGroupId);
    }

    /**
     * Group 0 returns allChannels itself rather than a copy; 777 collects channels flagged as
     * favorites; any other id collects channels whose containsGroupId accepts it. An id no channel
     * carries gives an empty list.
     */
    public List<Channel> getChannelsInGroup(int groupId) {
        ArrayList<Channel> result = new ArrayList<>();

        if (groupId == 0) {
            // all channels
            return allChannels;
        }

        if (groupId == 777) {
            // favorites
            for (Channel ch : allChannels) {
                if (ch.isSelected()) {
                    result.add(ch);
                }
            }
            return result;
        }

        for (Channel ch : allChannels) {
            if (ch.containsGroupId(groupId)) {
                result.add(ch);
            }
        }

        return result;
    }

    /**
     * Callbacks run on the thread that made the change; the constructor's database load reports
     * from onPostExecute on the main thread.
     */
    public interface ChannelObserver {
        void onLoaded();

        void onCurrentChannelChanged(int id);

        void onFocusChanged();

        void onDataChanged();

        void onGroupChanged();
    }

}
