package tv.branerex.left_bar.groups;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import tv.branerex.channel.model.ChannelSummary;

public class GroupItem {
    /**
     * -1 is the id for items made with the empty constructor.
     */
    int groupId = -1;
    public final ObservableField<String> name = new ObservableField<>("");
    public final ObservableField<String> iconUrl = new ObservableField<>("");
    public final ObservableBoolean selected = new ObservableBoolean(false);

    public GroupItem(){
    }
    public GroupItem(ChannelSummary summary){
        groupId = summary.getId();
        name.set(summary.getName());
        // The summary's thumbnail is the group's icon; highlightItem shows it as the selected
        // group's icon too.
        iconUrl.set(summary.getThumbnail());
    }

    public int getGroupId() {
        return groupId;
    }
}
