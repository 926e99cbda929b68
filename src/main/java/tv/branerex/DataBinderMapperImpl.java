/*
 * Maps inflated views to their data binding classes. A layout resource id is first turned into a
 * local number from 1 to 22 through layoutIds. That number picks a switch case, which checks the
 * root view's tag against the expected "layout/NAME_0" string before building the binding.
 * getLayoutId runs the lookup the other way, from tag to resource id, through the name table in
 * BindingStrings, and convertBrIdToString turns ids into names. Adding a layout needs a matching
 * layoutIds entry, a switch case and a layouts array entry, all in the same numbering.
 */
package tv.branerex;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import java.util.ArrayList;

import tv.branerex.databinding.CustomStreamBindingImpl;
import tv.branerex.databinding.MainPageBindingImpl;
import tv.branerex.databinding.CustomStreamAddBindingImpl;
import tv.branerex.databinding.CustomStreamItemBindingImpl;
import tv.branerex.databinding.ChannelListBinding;
import tv.branerex.databinding.CustomStreamEditBinding;
import tv.branerex.databinding.PlaylistEntryBinding;
import tv.branerex.databinding.SettingsBinding;
import tv.branerex.databinding.InfoMenuBindingImpl;
import tv.branerex.databinding.LeftBarPopupBindingImpl;
import tv.branerex.databinding.PlaylistBindingImpl;
import tv.branerex.databinding.PlayerBindingImpl;
import tv.branerex.databinding.PlaylistAddCustomItemBindingImpl;
import tv.branerex.databinding.PlaylistAddFavoriteItemBindingImpl;
import tv.branerex.databinding.PlaylistItemBindingImpl;
import tv.branerex.databinding.MiniMenuBindingImpl;
import tv.branerex.databinding.ConfigurePopupBindingImpl;
import tv.branerex.databinding.GroupListBinding;
import tv.branerex.databinding.GroupItemBinding;
import tv.branerex.databinding.VideoSizeBinding;
import tv.branerex.databinding.VolumeControlBinding;
import tv.branerex.databinding.UpdateBindingImpl;

public class DataBinderMapperImpl {
  /**
   * Keys are R.layout ids and values are the local numbers. SparseIntArray.get returns 0 for an
   * absent key, which is why the numbers start at 1 and why 0 means a layout this mapper does not
   * handle.
   */
  private static final android.util.SparseIntArray layoutIds = new android.util.SparseIntArray(22);
  static {
    // Each number here must equal the layout's position in BindingStrings.layouts plus one, since
    // getLayoutId relies on it: activity_custom_streams is 1 and sits at layouts[0].
    layoutIds.put(R.layout.activity_custom_streams, 1);
    layoutIds.put(R.layout.activity_main, 2);
    layoutIds.put(R.layout.dialog_add_new_stream, 3);
    layoutIds.put(R.layout.dialog_add_new_stream_item, 4);
    layoutIds.put(R.layout.dialog_add_to_favorite, 5);
    layoutIds.put(R.layout.dialog_edit_new_stream, 6);
    layoutIds.put(R.layout.dialog_favorite_channel_item, 7);
    layoutIds.put(R.layout.dialog_settings, 8);
    layoutIds.put(R.layout.fragment_menu_info, 9);
    layoutIds.put(R.layout.fragment_menu_left, 10);
    layoutIds.put(R.layout.fragment_playlist, 11);
    layoutIds.put(R.layout.fragment_video, 12);
    layoutIds.put(R.layout.playlist_add_custom_item, 13);
    layoutIds.put(R.layout.playlist_add_favorite_item, 14);
    layoutIds.put(R.layout.playlist_channel_item, 15);
    layoutIds.put(R.layout.playlist_mini_menu, 16);
    layoutIds.put(R.layout.popup_configure, 17);
    layoutIds.put(R.layout.popup_groups, 18);
    layoutIds.put(R.layout.popup_groups_menu_item, 19);
    layoutIds.put(R.layout.popup_video_size, 20);
    layoutIds.put(R.layout.popup_volume, 21);
    layoutIds.put(R.layout.update, 22);
  }
  /**
   * Returns null for a layout not in layoutIds. For a layout it does know, it throws when the tag
   * is missing or different, so a handled layout never yields null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.fragment_video maps to 12, so case 12 checks for "layout/fragment_video_0"
    // and builds a PlayerBindingImpl.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read from the root view that the binding will wrap, so that root must carry it.
      final Object tag = view.getTag();
      if(tag == null) {
        // A null tag fails here with a RuntimeException, before any case-specific
        // IllegalArgumentException could name the layout.
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares with String.equals, so a tag that is not a String also fails with the
      // IllegalArgumentException and shows its value in the message.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_custom_streams_0".equals(tag)) {
            return new CustomStreamBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_custom_streams is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainPageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/dialog_add_new_stream_0".equals(tag)) {
            return new CustomStreamAddBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_add_new_stream is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/dialog_add_new_stream_item_0".equals(tag)) {
            return new CustomStreamItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_add_new_stream_item is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/dialog_add_to_favorite_0".equals(tag)) {
            return new ChannelListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_add_to_favorite is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/dialog_edit_new_stream_0".equals(tag)) {
            return new CustomStreamEditBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_new_stream is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/dialog_favorite_channel_item_0".equals(tag)) {
            return new PlaylistEntryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_favorite_channel_item is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/dialog_settings_0".equals(tag)) {
            return new SettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_settings is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/fragment_menu_info_0".equals(tag)) {
            return new InfoMenuBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu_info is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_menu_left_0".equals(tag)) {
            return new LeftBarPopupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu_left is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/fragment_playlist_0".equals(tag)) {
            return new PlaylistBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_playlist is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/fragment_video_0".equals(tag)) {
            return new PlayerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/playlist_add_custom_item_0".equals(tag)) {
            return new PlaylistAddCustomItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for playlist_add_custom_item is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/playlist_add_favorite_item_0".equals(tag)) {
            return new PlaylistAddFavoriteItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for playlist_add_favorite_item is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/playlist_channel_item_0".equals(tag)) {
            return new PlaylistItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for playlist_channel_item is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/playlist_mini_menu_0".equals(tag)) {
            return new MiniMenuBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for playlist_mini_menu is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/popup_configure_0".equals(tag)) {
            return new ConfigurePopupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_configure is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/popup_groups_0".equals(tag)) {
            return new GroupListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_groups is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/popup_groups_menu_item_0".equals(tag)) {
            return new GroupItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_groups_menu_item is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/popup_video_size_0".equals(tag)) {
            return new VideoSizeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_video_size is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/popup_volume_0".equals(tag)) {
            return new VolumeControlBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_volume is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/update_0".equals(tag)) {
            return new UpdateBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for update is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutIds has no entry for layoutId, which gives local number 0.
    return null;
  }
  /**
   * Variant for a layout inflated into several root views. It returns null when the array is null
   * or empty, and throws when a known layout's first view has no tag. Otherwise it also returns
   * null, since no case here builds a binding from several views.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is checked; the other roots are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  public int getLayoutId(String tag) {
    // The reverse of the tag check above: "layout/NAME_0" to R.layout.NAME; 0 when not ours.
    for (int i = 0; tag != null && i < layoutIds.size(); i++) {
      // layoutIds iterates in key order, that is by resource id rather than by local number, so
      // valueAt(i) - 1 is needed to find the name. For "layout/popup_volume_0", the entry with
      // value 21 reads layouts[20], "popup_volume", which matches, and keyAt(i) returns
      // R.layout.popup_volume. A null tag skips the loop and returns 0.
      if (tag.equals("layout/" + BindingStrings.layouts[layoutIds.valueAt(i) - 1] + "_0")) {
        return layoutIds.keyAt(i);
      }
    }
    return 0;
  }
  /**
   * Looks the id up in BindingStrings.names; an id with no entry gives null from SparseArray.get.
   */
  public String convertBrIdToString(int id) {
    return BindingStrings.names.get(id);
  }
  public java.util.List<android.databinding.DataBinderMapper> collectDependencies() {
    // The list starts empty; the capacity of 1 adds no entry, so callers get a list of size 0.
    ArrayList<android.databinding.DataBinderMapper> result = new ArrayList<android.databinding.DataBinderMapper>(1);
    // The 1.3.1 library has no mapper of its own: no other bindings to chain in.
    return result;
  }
  /**
   * The string tables sit in a nested class, so they are built only when getLayoutId or
   * convertBrIdToString first touches them.
   */
  private static class BindingStrings {
    /** The layouts by their number in layoutIds, less one. */
    static final String[] layouts = {"activity_custom_streams", "activity_main", "dialog_add_new_stream",
        "dialog_add_new_stream_item", "dialog_add_to_favorite", "dialog_edit_new_stream",
        "dialog_favorite_channel_item", "dialog_settings", "fragment_menu_info", "fragment_menu_left",
        "fragment_playlist", "fragment_video", "playlist_add_custom_item", "playlist_add_favorite_item",
        "playlist_channel_item", "playlist_mini_menu", "popup_configure", "popup_groups",
        "popup_groups_menu_item", "popup_video_size", "popup_volume", "update"};
    /**
     * Maps the ids passed to convertBrIdToString to names. Entries 0 to 12 are filled, with 0 as
     * "_all".
     */
    static final android.util.SparseArray<String> names = new android.util.SparseArray<String>(14);
    static {
      names.put(0, "_all");
      names.put(1, "volumeManager");
      names.put(2, "numPanel");
      names.put(3, "item");
      names.put(4, "channelInfoVm");
      names.put(5, "vm");
      names.put(6, "channel");
      names.put(7, "miniMenu");
      names.put(8, "interfaceSize");
      names.put(9, "list");
      names.put(10, "click");
      names.put(11, "videoVm");
      names.put(12, "mainViewModel");
    }
  }
}
