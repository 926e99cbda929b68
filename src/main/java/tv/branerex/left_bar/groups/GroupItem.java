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
    public final ObservableField<String> description = new ObservableField<>("");
    public final ObservableBoolean selected = new ObservableBoolean(false);

    public GroupItem(){
    }
    public GroupItem(ChannelSummary summary){
        groupId = summary.getId();
        name.set(summary.getName());
        // The description field holds the summary's thumbnail value. That is what highlightItem
        // shows as the selected title.
        description.set(summary.getThumbnail());
    }

    public int getGroupId() {
        return groupId;
    }
}
