/*
 * Holds the observable text for the info panel and fills it from the app's channel repository.
 * start registers this object as an observer and binds the current channel. While registered,
 * channel, focus and data changes rebind either the focused channel or, when nothing is focused,
 * the current one. bindChannel formats the title, icon, first programme and the remaining
 * programme lines, then asks the optional scroll listener to return to the top. Each start needs a
 * matching stop to unregister.
 */
package tv.branerex.infoPanel;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import java.util.List;

import tv.branerex.BaseViewModel;
import tv.branerex.BranerexApp;
import tv.branerex.playlist2.ChannelRepository;
import tv.branerex.channel.model.Channel;
import tv.branerex.channel.model.Program;

public class InfoMenuVM extends BaseViewModel implements ChannelRepository.ChannelObserver {

    public final ObservableBoolean visibility = new ObservableBoolean(true);
    public final ObservableField<String> title = new ObservableField<>("");
    public final ObservableField<String> iconUrl = new ObservableField<>("");
    public final ObservableField<String> firstProgramme = new ObservableField<>("");
    public final ObservableField<String> programmeList = new ObservableField<>("");

    private ScrollListener scrollListener;
    private ChannelRepository channelSource;

    public InfoMenuVM() {
        channelSource = BranerexApp.instance.getAppState();
    }

    @Override
    public void onCurrentChannelChanged(int currentChannelId) {
        // Always binds the current channel, even when a different channel holds focus.
        bindChannel(channelSource.getCurrentChannel());
    }

    @Override
    public void onFocusChanged() {
        Channel channelFocus = channelSource.getFocusedChannel();
        if (channelFocus == null) {
            channelFocus = channelSource.getCurrentChannel();
        }

        bindChannel(channelFocus);
    }

    @Override
    public void onDataChanged() {
        // Uses the same focus-then-current fallback as onFocusChanged.
        Channel channelFocus = channelSource.getFocusedChannel();
        if (channelFocus == null) {
            channelFocus = channelSource.getCurrentChannel();
        }

        bindChannel(channelFocus);
    }

    @Override
    public void onLoaded() {
        // do nothing
    }

    @Override
    public void onGroupChanged() {
        // do nothing
    }

    @Override
    public void start() {
        channelSource.addObserver(this);

        bindChannel(channelSource.getCurrentChannel());
    }

    @Override
    public void stop() {
        channelSource.removeObserver(this);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * A null channel leaves all fields holding their previous values.
     */
    private void bindChannel(Channel channel) {
        if (channel == null) {
            return;
        }

        // For example, channel number 5 named News gives the title "5. News".
        title.set(channel.getNumber() + ". " + channel.getName());
        iconUrl.set(channel.getIconUrl());

        List<Program> programs = channel.getPrograms();
        // getPrograms must return a list, since a null would throw here; an empty list clears both
        // programme fields.
        if (programs.size() > 0) {
            firstProgramme.set(programs.get(0).getTitle());

            String programList = "";
            // Starts at index 1 because programme 0 is shown separately; with three programmes
            // this builds two lines, each formatted as two spaces, the time, a space, the title
            // and a newline.
            for (int i = 1; i < programs.size(); i++) {
                programList += "  " + programs.get(i).getTimeText() + " " + programs.get(i).getTitle() + "\n";
            }

            programmeList.set(programList);
        } else {
            firstProgramme.set("");
            programmeList.set("");
        }

        // scroll to top
        if (scrollListener != null) {
            // Runs after every non-null bind, so each focus change or data change returns the
            // panel to its top.
            scrollListener.scrollToTop();
        }
    }

    public interface ScrollListener {
        void scrollToTop();
    }

}
