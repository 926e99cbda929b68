/*
 * Backs a short-lived overlay that shows the repository's current channel: its number-and-name
 * title, its icon and the title of its first program. show makes the overlay visible, refreshes
 * those fields and restarts a 5-second timer whose runnable hides it again. hide clears visibility
 * and cancels any pending timer. activate only refreshes the fields and leaves visibility
 * unchanged.
 */
package tv.branerex.playlist_page.view_model;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.Handler;

import java.util.List;

import tv.branerex.BaseViewModel;
import tv.branerex.BranerexApp;
import tv.branerex.playlist2.ChannelRepository;
import tv.branerex.channel.model.Channel;
import tv.branerex.channel.model.Program;

public class MiniMenuVm extends BaseViewModel {
	public final ObservableBoolean visible = new ObservableBoolean(false);
	public final ObservableField<String> title = new ObservableField<>("");
	public final ObservableField<String> iconUrl = new ObservableField<>("");
	public final ObservableField<String> currentProgram = new ObservableField<>("");
	/**
	 * The handler and runnable are fields so that removeCallbacks can cancel the exact runnable
	 * that was posted before.
	 */
	private Handler hideHandler = new Handler();
	private Runnable hideRunnable = new Runnable() {
		@Override public void run() {
			visible.set(false);
		}
	};
	private ChannelRepository repository = BranerexApp.instance.getAppState();


	public MiniMenuVm() {
	}

	private void bindChannel(Channel channel) {
		// A null current channel leaves the previously bound values on screen.
		if(channel == null) return;
		// Example: channel number 5 named "News" gives "5. News".
		title.set(channel.getNumber() + ". " +channel.getName());
		iconUrl.set(channel.getIconUrl());
		List<Program> programs = channel.getPrograms();
		// With an empty program list currentProgram is cleared, so a stale title from the previous
		// channel is not shown.
		if(programs.size() > 0) {
			currentProgram.set(programs.get(0).getTitle());
		}else {
			currentProgram.set("");
		}
	}

	@Override public void activate() {
		bindChannel(repository.getCurrentChannel());
	}

	public void hide() {
		visible.set(false);
		hideHandler.removeCallbacks(hideRunnable);
	}

	public void show() {
		visible.set(true);
		bindChannel(repository.getCurrentChannel());
		// Removing first makes repeated show calls push the hide back instead of stacking timers:
		// show at 0 s and again at 3 s hides at 8 s.
		hideHandler.removeCallbacks(hideRunnable);
		hideHandler.postDelayed(hideRunnable, 5000);
	}
}
