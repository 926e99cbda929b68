/*
 * Backs the screen for user-added channels. start loads the repository's custom channels into
 * items, which the list renders through itemBinding, and user actions add, edit, delete or import
 * channels, updating both the repository and items. A tap either opens a channel for editing or,
 * while selectionMode is on, toggles its selection for selectAll, clearSelection and
 * deleteSelected. startEditing fills channelName and channelUrl and remembers the channel for
 * updateChannel. importStream parses an M3U file on a background FileReadTask and adds the result
 * on the main thread. Results and errors go to the optional ViewCallback, and stop drops the
 * repository, the items and any running import's listener.
 */
package tv.branerex.custom_stream;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import tv.branerex.BaseViewModel;
import tv.branerex.BranerexApp;
import tv.branerex.R;
import tv.branerex.playlist2.ChannelRepository;
import tv.branerex.channel.model.Channel;
import tv.branerex.channel.model.Stream;
import tv.branerex.channel.model.StreamList;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;

public class CustomStreamVm extends BaseViewModel implements StreamItemListener {

    public ObservableArrayList<PlaylistItemVm> items = new ObservableArrayList<>();
    public ItemBinding<PlaylistItemVm> itemBinding = ItemBinding.of(6, R.layout.dialog_add_new_stream_item);

    public ObservableField<String> channelName = new ObservableField<>("");
    public ObservableField<String> channelUrl = new ObservableField<>("");
    /**
     * While true, onItemTap toggles selection instead of editing; onItemClick turns it on, and
     * deleteSelected and clearSelection turn it off.
     */
    public ObservableBoolean selectionMode = new ObservableBoolean(false);

    /**
     * Set by startEditing and read by updateChannel; an editingId of 0 makes updateChannel return
     * without saving or reporting an error.
     */
    private Channel editingChannel = null;
    private int editingId = 0;

    private ChannelRepository repository;
    private ViewCallback callback;


    /**
     * The most recent import task, kept so stop can detach its listener and cancel it; each
     * importStream call replaces it.
     */
    FileReadTask readTask = null;
    public CustomStreamVm() {
        // pass this view model to the item layout under both binding variable ids
        itemBinding.bindExtra(5, this);
        itemBinding.bindExtra(9, this);
    }

    @Override
    public void onItemClick(PlaylistItemVm item) {
        enterSelectionMode();
        item.selected.set(!item.selected.get());
    }

    public void onItemTap(PlaylistItemVm item) {
        if (selectionMode.get()) {
            item.selected.set(!item.selected.get());
        } else {
            startEditing(item);
        }
    }

    /**
     * Looks the channel up by id among the repository's group 0 channels and loads its name and
     * the URL of the stream closest to bitrate 500, the bitrate createChannel gives every stream.
     * editingId changes even when no channel matches; the fields and editingChannel then keep what
     * they held before. The callback fires in either case.
     */
    public void startEditing(PlaylistItemVm item) {
        editingId = item.getChannelId();
        List<Channel> channels = repository.getChannelsInGroup(0);
        for (Channel channel : channels) {
            if (channel.getId() == editingId) {
                channelName.set(channel.getName());
                channelUrl.set(channel.getClosestStream(500).getUrl());
                editingChannel = channel;
                break;
            }
        }

        if (callback != null)
            callback.onItemSelected(item);

    }

    @Override
    public void start() {
        super.start();
        // The repository is only set here, so every method that touches it checks for null in case
        // start has not run or stop has cleared it.
        repository = BranerexApp.instance.getAppState();

        // Each start appends the custom channels, and stop clears items, so a start, stop, start
        // cycle does not duplicate rows.
        List<Channel> channels = repository.getCustomChannels();
        for (Channel channel : channels)
            items.add(new PlaylistItemVm(channel));
    }

    @Override
    public void stop() {
        super.stop();
        repository = null;
        items.clear();

        // The listener is cleared first so that a task finishing after stop cannot add items or
        // reach the callback; cancel(true) may interrupt the background thread, and any exception
        // it throws is ignored.
        if (readTask != null) {
            readTask.setListener(null);
            try {
                readTask.cancel(true);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Works as a toggle: if any item is unselected, all become selected, otherwise all become
     * unselected. Example: three items with two selected end with all three selected, and three
     * selected end with none. An empty list is left as it is.
     */
    public void selectAll() {
        boolean somethingNotSelected = false;

        for (PlaylistItemVm item : items) {
            if (!item.selected.get())
                somethingNotSelected = true;
        }

        for (PlaylistItemVm item : items) {
            item.selected.set(somethingNotSelected);
        }
    }

    public void deleteSelected() {
        // Selection mode ends even when nothing was selected.
        selectionMode.set(false);


        ArrayList<Integer> channelIds = new ArrayList<>();
        ArrayList<PlaylistItemVm> objectsToRemove = new ArrayList<>();

        // Matches are collected first and removed after the loop, because removing from the list
        // inside a for-each over it would throw ConcurrentModificationException.
        for (PlaylistItemVm item : items) {
            if (item.selected.get()) {
                channelIds.add(item.getChannelId());
                objectsToRemove.add(item);
            }
        }

        for (PlaylistItemVm item : objectsToRemove)
            items.remove(item);

        // Rows leave items even when repository is null; the repository call is skipped when no
        // ids were collected.
        if (repository != null && channelIds.size() > 0) {
            repository.deleteChannels(channelIds);
        }
    }

    public void clearSelection() {
        for (PlaylistItemVm item : items)
            item.selected.set(false);
        selectionMode.set(false);
    }

    public void enterSelectionMode() {
        selectionMode.set(true);
    }

    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    public void updateChannel(EditText title, EditText url) {
        String name = title.getText().toString();
        String rawUrl = url.getText().toString();

        rawUrl = rawUrl.replace(" ", ""); // remove all spaces in url;

        // With editingId 0 the check stops before validate runs, so no error message is sent; a
        // failed validate has already reported its own error.
        if (editingId == 0 || !validate(name, rawUrl) || editingChannel == null)
            return;


        // A new channel from createChannel replaces the stored one, taking the edited channel's id
        // and number so the update hits the same row; its stream list and group ids are the ones
        // createChannel sets, not the edited channel's.
        Channel channel = createChannel(name, rawUrl);
        channel.setId(editingChannel.getId());
        channel.setNumber(editingChannel.getNumber());

        if (repository != null)
            repository.updateChannel(channel);

        // Only the title of each row with this id is refreshed in the list.
        for (PlaylistItemVm item : items) {
            if (item.getChannelId() == editingId)
                item.title.set(name);
        }

        if (callback != null)
            callback.onSaved();
    }

    public void addChannel(EditText title, EditText url) {
        String rawUrl = url.getText().toString();
        String name = title.getText().toString();

        rawUrl = rawUrl.replace(" ", ""); // remove all spaces in url;

        // check invalid input
        if (!validate(name, rawUrl))
            return;

        // add channel to db
        Channel channel = createChannel(name, rawUrl);
        // The row is added to items even when repository is null, and the callback receives
        // onSaved before onAdded.
        if (repository != null)
            repository.addChannel(channel);

        // add item to list
        items.add(new PlaylistItemVm(channel));

        if (callback != null) {
            callback.onSaved();
            callback.onAdded();
        }
    }


    /**
     * Builds a channel with a single stream at bitrate 500 and group id 888. Both manual entries
     * and imported playlist lines go through here, so every channel this view model creates has
     * that shape.
     */
    public static Channel createChannel(String name, String rawUrl) {
        Channel channel = new Channel();
        channel.setName(name);

        Stream stream = new Stream();
        StreamList streamList = new StreamList();
        stream.setUrl(rawUrl);
        stream.setBitrate(500);
        streamList.addStream(stream);
        channel.setStreamList(streamList);
        channel.addGroupId(888);

        return channel;
    }

    // INFO: ===== VALIDATION FUNCTIONS ======
    private boolean validate(String name, String url) {
        if (name.isEmpty()) {
            if (callback != null)
                callback.onError("Поле 'Название канала' не должно быть пустым!");
            return false;
        } else if (!(url.startsWith("http://") ||
                url.startsWith("https://") ||
                url.startsWith("rtmp://"))) {
            if (callback != null)
                callback.onError("Поле 'URL канала' должно начинатся с http://, https:// или rtmp://!");
            return false;
        }

        return true;
    }


    /**
     * Each call starts a new task and replaces readTask. The listener reads channels from the
     * captured task rather than from readTask, so it gets its own task's results even if another
     * import starts in the meantime.
     */
    public void importStream(InputStream stream) {
        readTask = new FileReadTask();
        final FileReadTask task = readTask;
        readTask.setListener(new ReadListener() {
            @Override
            public void onRead() {
                // Runs on the main thread after a parse that did not fail; a failed one calls
                // onReadError instead, there too, and adds nothing.
                List<Channel> channels = task.getChannels();
                // Rows are added for the imported channels even when repository is null.
                if (repository != null)
                    repository.addChannels(channels.toArray(new Channel[0]));

                for (Channel channel : channels) {
                    items.add(new PlaylistItemVm(channel));
                }

                if (callback != null)
                    callback.onFileParsed(channels.size());
            }

            @Override
            public void onReadError(String message) {
                if (callback != null)
                    callback.onError(message);
            }
        });
        Log.e("open file" , "executeOnExecutor" );
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // on the default serial executor. executeOnExecutor returns at once, so the next log line
        // is written before parsing finishes.
        readTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stream);
        Log.e("open file" , "readFile done" );

    }

    /**
     * Receives the outcomes of this view model's actions. addChannel sends onSaved then onAdded,
     * updateChannel sends only onSaved, a finished import sends onFileParsed with the number of
     * channels added, and validation or import failures send onError with a message.
     */
    public interface ViewCallback {
        void onSaved();
        void onAdded();
        void onFileParsed(int count);
        void onError(String error);
        void onItemSelected(PlaylistItemVm item);
    }


    // INFO: ==================== FILE READ TASK ======================
    private static class FileReadTask extends AsyncTask<Object, Object, Object> {

        /**
         * Filled on the background thread and read by the listener only after onPostExecute. If
         * parsing fails partway it keeps the channels found before the failure, but onRead is not
         * called in that case.
         */
        private ArrayList<Channel> channels = new ArrayList<>();
        /**
         * Set by parseStream when reading fails; onPostExecute picks onReadError over onRead
         * whenever it is non-null.
         */
        private Exception error = null;

        private ReadListener listener;

        public void setListener(ReadListener listener) {
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object[] inputStreams) {
            try {
                parseStream((InputStream) inputStreams[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (listener != null) {
                if (error != null)
                    listener.onReadError(error.getMessage());
                else
                    listener.onRead();
            }
        }

        public ArrayList<Channel> getChannels() {
            return channels;
        }

        /**
         * Reads an extended M3U playlist. Lines up to and including the first one containing
         * #EXTM3U, in any letter case, are skipped. An #EXTINF line sets the pending name, and a
         * line starting with a supported scheme becomes a channel with that name. The stream is
         * closed whether parsing succeeds or fails.
         */
        private void parseStream(InputStream inputStream) throws IOException {
            try {
                int avail = inputStream.available();
                float size = avail/1024f/1024f;
                Log.e("read", "size " + avail + " " + size);

                // The available() byte count is converted to MiB and truncated before the limit
                // check. 53,000,000 bytes is 50.5 MiB, truncated to 50, and is accepted;
                // 53,500,000 bytes is 51.02 MiB, truncated to 51, and is rejected.
                int roundedSize = (int) size;

                if (roundedSize > 50)
                    throw new Exception("Is to big file " + roundedSize);

                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                String strLine;

                // read for extended m3u
                boolean headerRead = false;
                String name = "";

                while ((strLine = br.readLine()) != null)   {
                    if (!headerRead) {
                        headerRead = strLine.toUpperCase().contains("#EXTM3U");
                        continue;
                    }

                    if (headerRead) {
                        if (strLine.matches("^[#][E|e][X|x][T|t][I|i][N|n][F|f].*")) {
                            // Drops everything through the first comma, so "#EXTINF:-1,News,
                            // Sport" gives "News, Sport"; a line with no comma becomes the name as
                            // a whole.
                            name = strLine.replaceAll("^(.*?),", "");
                            continue;
                        }
                    } else {
                        continue;
                    }

                    // The scheme test uses the line with all spaces removed, while the channel
                    // keeps the trimmed line with its inner spaces. Lines that are neither #EXTINF
                    // nor a URL, such as other tags or blank lines, are passed over without
                    // clearing the pending name.
                    String url = strLine.trim().replace(" ", "");
                    if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("rtmp://")) {
                        channels.add(createChannel(name, strLine.trim()));
                        // the next entry starts without a name
                        name = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // reported from onPostExecute, on the main thread
                error = e;

            } finally {
                inputStream.close();
            }
        }


    }


    /**
     * Links the task to the view model: onPostExecute calls one of these on the main thread,
     * chosen by whether error is set.
     */
    private interface ReadListener {
        void onRead();
        void onReadError(String message);
    };



}
