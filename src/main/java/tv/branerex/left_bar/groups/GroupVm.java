/*
 * Keeps a bindable list of the repository's channel groups and highlights the one whose id matches
 * the repository's selected group. start registers as a repository observer and loads the groups,
 * onLoaded reloads them and onGroupChanged moves the highlight, while stop removes the observer.
 * selectGroup writes a new choice to the repository and tells the optional listener; the highlight
 * follows through onGroupChanged or setGroups.
 */
package tv.branerex.left_bar.groups;

import android.arch.lifecycle.ViewModel;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.databinding.ObservableList;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import java.util.List;

import tv.branerex.BranerexApp;
import tv.branerex.R;
import tv.branerex.playlist2.ChannelRepository;
import tv.branerex.channel.model.ChannelSummary;

public class GroupVm extends ViewModel implements ChannelRepository.ChannelObserver {
    public final ObservableList<GroupItem> items = new ObservableArrayList<>();

    /**
     * Each item uses the popup_groups_menu_item layout; the constructor also passes this view
     * model to every item layout as a binding extra.
     */
    public final ItemBinding<GroupItem> itemBinding = ItemBinding.of(3, R.layout.popup_groups_menu_item);

    public final ObservableField<String> selectedIconUrl = new ObservableField<>("");

    private GroupSelectionListener listener;

    private ChannelRepository repository;

    /**
     * setGroups clears items but not this field, so it keeps the earlier item until a matching one
     * is highlighted.
     */
    private GroupItem selectedItem;

    /**
     * Keeps at most one item selected by clearing the previous one first. The item must be
     * non-null, and the icon shown is the item's icon.
     */
    private void highlightItem(GroupItem item) {
        if(selectedItem != null){
            selectedItem.selected.set(false);
        }

        selectedItem = item;
        selectedItem.selected.set(true);
        selectedIconUrl.set(selectedItem.iconUrl.get());
    }

    public interface GroupSelectionListener {
        void onGroupIdSelected(int groupId);
    }

    public void setSelectionListener(GroupSelectionListener listener) {
        this.listener = listener;
    }

    public GroupVm() {
        itemBinding.bindExtra(5, this);
        repository = BranerexApp.instance.getAppState();
    }

    @Override
    public void onLoaded() {
        setGroups(repository.getGroups());
    }

    @Override
    public void onCurrentChannelChanged(int id) {

    }

    @Override
    public void onFocusChanged() {

    }

    @Override
    public void onGroupChanged() {
        // Only the first item with the selected id is highlighted; when none matches, the old
        // highlight stays.
        for (GroupItem item : items) {
            if(item.getGroupId() == repository.getSelectedGroupId()){
                highlightItem(item);
                break;
            }
        }
    }

    @Override
    public void onDataChanged() {

    }

    public void start(){
        repository.addObserver(this);
        setGroups(repository.getGroups());
    }

    public void stop(){
        repository.removeObserver(this);
    }

    /**
     * If several summaries share the selected id, each is highlighted in turn and the last one
     * stays selected, since highlightItem clears the previous item.
     */
    public void setGroups(List<ChannelSummary> list) {
        items.clear();
        for (ChannelSummary summary : list) {
            GroupItem item = new GroupItem(summary);
            if(summary.getId() == repository.getSelectedGroupId()){
                highlightItem(item);
            }
            items.add(item);
        }
    }

    public void selectGroup(GroupItem item) {
        // Choosing the already highlighted group does nothing, so the repository and listener hear
        // only changes; the highlight itself is not moved here.
        if(selectedItem == null || selectedItem.getGroupId() !=item.getGroupId()) {
            repository.setSelectedGroupId(item.getGroupId());
            if(listener != null){
                listener.onGroupIdSelected(item.getGroupId());
            }
        }
    }
}
