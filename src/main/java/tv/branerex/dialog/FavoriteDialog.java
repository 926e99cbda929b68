/*
 * Shows the channel list of a PlaylistItemSource through data binding, with a close icon, and
 * moves focus to the first entry once the dialog is on screen.
 */
package tv.branerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.crashlytics.android.Crashlytics;

import tv.branerex.R;
import tv.branerex.databinding.ChannelListBindingBase;

public class FavoriteDialog extends Dialog {
    private ChannelListBindingBase binding;
    /**
     * Must be set through setSource before the dialog is first shown, because onCreate hands it to
     * the binding only once.
     */
    private PlaylistItemSource source;

    public FavoriteDialog(Context context) {
        super(context);

    }

    @Override
    public void dismiss() {
        Crashlytics.log(Log.INFO, "FavoriteDialog", "dismiss");
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(Log.INFO, "FavoriteDialog", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_add_to_favorite,
                null, false);
        binding.setChannelViewModel(source);
        setContentView(binding.getRoot());

        binding.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // binding exists only after super.show() has run onCreate on the first display.
        super.show();
        // Posting delays the focus request until the list has laid out its children; an empty list
        // leaves focus where it was.
        binding.channelList.post(new Runnable() {
            @Override
            public void run() {
                if (binding.channelList.getChildCount() > 0) {
                    binding.channelList.getChildAt(0).requestFocus();
                }
            }
        });
    }

    public void setSource(PlaylistItemSource viewModel) {
        this.source = viewModel;
    }
}
