/*
 * Abstract binding for the playlist screen. It exposes its RecyclerView and holds the PlaylistVm
 * that the subclass binds.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.branerex.playlist_page.view_model.PlaylistVm;

public abstract class PlaylistBinding extends ViewDataBinding {

  public final RecyclerView recyclerView;

  protected PlaylistVm playlistVm;

  protected PlaylistBinding(android.databinding.DataBindingComponent _bindingComponent, View _root,
                               int _localFieldCount
      , RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
  /**
   * PlaylistBindingImpl stores the value, marks bit 0x2 and requests a rebind.
   */
  public abstract void setPlaylistVm(PlaylistVm playlistVm);

}
