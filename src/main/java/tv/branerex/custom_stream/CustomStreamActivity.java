/*
 * Wires the custom-stream layout to a CustomStreamVm obtained through ViewModelActivity. Buttons
 * forward to the view model or open StreamDialog or a file picker, and the view model answers
 * through the ViewCallback methods below. The picked document's stream goes to importStream, and
 * Back first leaves selection mode.
 */
package tv.branerex.custom_stream;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.widget.Toast;

import java.io.FileNotFoundException;

import tv.branerex.R;
import tv.branerex.ViewModelActivity;
import tv.branerex.databinding.CustomStreamBinding;
import tv.branerex.dialog.StreamDialog;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;

/**
 * The user's own channels (started by the playlist's "add custom" row and the left bar's add-channel
 * item): lists them, adds and edits them in StreamDialog, deletes the selected ones and imports an M3U
 * file. The view model outlives the activity, so its callback is cleared when the activity is destroyed.
 */
public class CustomStreamActivity extends ViewModelActivity implements CustomStreamVm.ViewCallback {
    /**
     * The request code that ties the picker's answer to onActivityResult.
     */
    private static final int PICK_FILE = 1;
    private CustomStreamBinding binding;
    private CustomStreamVm viewModel;
    /**
     * The last dialog shown, kept so onSaved can dismiss it.
     */
    private StreamDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_custom_streams);
        viewModel = getViewModel(CustomStreamVm.class);
        binding.setVm(viewModel);
        viewModel.setCallback(this);

        binding.addChannelButton.setOnClickListener(v -> showDialog(false, null));
        binding.addFileButton.setOnClickListener(v -> {
            // Closes the floating menu without animation before leaving for the picker.
            binding.menuFab.close(false);
            // GET_CONTENT with any MIME type plus CATEGORY_OPENABLE offers only documents that
            // openInputStream can read.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, PICK_FILE);
        });
        binding.imageView2.setOnClickListener(v -> viewModel.deleteSelected());
        binding.imageView.setOnClickListener(v -> viewModel.selectAll());
    }

    private void showDialog(boolean editMode, PlaylistItemVm item) {
        binding.menuFab.close(false);
        // A new dialog on each call: editMode false with a null item adds a channel, true with the
        // chosen item edits it.
        dialog = new StreamDialog(this, editMode);
        dialog.setViewModel(viewModel);
        dialog.setPlaylistItem(item);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, cancelled picks and answers without a URI are ignored.
        if (requestCode != PICK_FILE || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        try {
            viewModel.importStream(getContentResolver().openInputStream(data.getData()));
        } catch (FileNotFoundException e) {
            // A document that cannot be opened is reported like any view-model error.
            onError(e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // While items are selected, Back clears the selection instead of leaving the screen.
        if (viewModel.selectionMode.get())
            viewModel.clearSelection();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        viewModel.setCallback(null);
        super.onDestroy();
    }

    @Override
    public void onSaved() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onAdded() {
        // Scrolls to the last row, index size − 1; with 3 items that is position 2.
        binding.recyclerView.scrollToPosition(viewModel.items.size() - 1);
    }

    @Override
    public void onFileParsed(int count) {
        // The count fills the format argument of the string resource.
        Toast.makeText(this, getString(R.string.custom_imported, count), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String error) {
        // every caller is on the main thread, where runOnUiThread runs it at once
        runOnUiThread(() -> Toast.makeText(this, error, Toast.LENGTH_LONG).show());
    }

    @Override
    public void onItemSelected(PlaylistItemVm item) {
        showDialog(true, item);
    }
}
