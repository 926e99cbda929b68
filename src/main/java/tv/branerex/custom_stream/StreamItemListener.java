/*
 * Lets a row report a click on its PlaylistItemVm; CustomStreamVm responds by entering selection
 * mode and toggling that item.
 */
package tv.branerex.custom_stream;

import tv.branerex.playlist_page.view_model.PlaylistItemVm;

public interface StreamItemListener {

    void onItemClick(PlaylistItemVm item);
}
