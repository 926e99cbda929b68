/*
 * Supplies a dialog's item list: the playlist items, the binding that renders each one, and a
 * callback for the chosen item.
 */
package tv.branerex.dialog;

import java.util.List;

import tv.branerex.playlist_page.view_model.PlaylistItemVm;

public interface PlaylistItemSource {
    void setSelectedItem(PlaylistItemVm item);
    me.tatarka.bindingcollectionadapter2.ItemBinding<PlaylistItemVm> getItemSource();
    List<PlaylistItemVm> getItemList();
}
