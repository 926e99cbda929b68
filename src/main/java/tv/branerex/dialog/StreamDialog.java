/*
 * Shows a form for adding a custom stream or, in edit mode, editing one, choosing the layout in
 * onCreate and binding the CustomStreamVm and playlist item to it. The view model and item must be
 * set through their setters before the dialog is first shown, since onCreate reads them only once.
 */
package tv.branerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import tv.branerex.R;
import tv.branerex.custom_stream.CustomStreamVm;
import tv.branerex.databinding.CustomStreamAddBinding;
import tv.branerex.databinding.CustomStreamEditBindingBase;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;

public class StreamDialog extends Dialog {
    CustomStreamAddBinding addStreamBinding;
    CustomStreamEditBindingBase editStreamBinding;
    PlaylistItemVm playlistItem;
    CustomStreamVm viewModel;
    /**
     * Set only by the constructor; together with playlistItem it decides which layout is used.
     */
    boolean editMode = false;

    public StreamDialog(Context context, boolean editMode) {
        super(context);
        this.editMode = editMode;
        initViews();
    }

    public void setPlaylistItem(PlaylistItemVm playlistItem) {
        this.playlistItem = playlistItem;
    }

    public void initViews(){

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Edit mode needs a playlist item: with editMode true but no item set, the add layout is
        // shown instead.
        if (editMode && playlistItem!=null) {
            editStreamBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_edit_new_stream, null, false);
            setContentView(editStreamBinding.getRoot());
            // viewModel is passed as it stands, so it is null here unless setViewModel ran
            // earlier.
            editStreamBinding.setCustomStreamVm(viewModel);
            editStreamBinding.setPlaylistVm(playlistItem);

            // Each layout has its own close control, an icon in the edit form and a button in the
            // add form, and either one only dismisses.
            editStreamBinding.closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        else {
            addStreamBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_add_new_stream, null, false);
            setContentView(addStreamBinding.getRoot());
            addStreamBinding.setCustomStreamVm(viewModel);
            addStreamBinding.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

        }

    }

    public void setViewModel(CustomStreamVm customStreamVm) {
        this.viewModel = customStreamVm;
    }
}
