/*
 * Fills the activity's program panel from one Channel: the current program name and times,
 * upcoming programs as HTML, a progress bar, the channel icon, and two StreamButtons wired to the
 * MediaPlayerManager. It also drives the device music volume through a 0 to 100 slider and a mute
 * checkbox. Every slider change, whether from the user or from code, goes through setVolume. Mute
 * clicks, slider changes and touches on the program list restart the manager's menu hide timer.
 * The constructor looks up its views, so the activity's layout must already be set.
 */
package tv.branerex.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import tv.branerex.R;
import tv.branerex.channelDetailsPanel.StreamButton;
import tv.branerex.interfaces.MediaPlayerManager;
import tv.branerex.playlist.Channel;

public class CurrentChannelPanel {
	
	private final String TAG = "ChannelPanel";
	
	private Activity activity;
	private MediaPlayerManager manager;
	private RelativeLayout layout;
	
	private AudioManager audioManager;
	private SeekBar volumeSlider;
	private CheckBox mute;
	/**
	 * The highest music stream level; the slider's 0 to 100 range is mapped onto 0 to maxVolume.
	 */
	private int maxVolume;
	/**
	 * The slider position saved by toggleMute before muting and restored on unmute; it starts at
	 * 0.
	 */
	int oldMuteVolume;
	
	private ImageView channelIco;
	private StreamButton stream1;
	private StreamButton stream2;
	
	private TextView currentProgramName;
	private TextView startProgram;
	private TextView stopProgram;
	
	private ScrollView scrollFuturePrograms;
	private TextView futurePrograms;
	
	private ProgressBar progress;
	
	private Channel currentChannel = null;
	
	private Html.ImageGetter imageGetter;
	
	
	/**
	 * The icon address last shown; null lets updateProgress try again once the channel has one.
	 */
	private String icoUrl = null;
	
	//**********************************************************************************************
	public CurrentChannelPanel(Activity activity, MediaPlayerManager manager){
		this.activity = activity;
		this.manager = manager;
		layout = (RelativeLayout) this.activity.findViewById(R.id.programLayout);
		
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
		volumeSlider = (SeekBar)layout.findViewById(R.id.volumeSlider);  
		mute = (CheckBox)layout.findViewById(R.id.volumeMute);
        
        channelIco = (ImageView) this.activity.findViewById(R.id.channelIco);
        
		oldMuteVolume = 0;
        
        // Every img tag in the program HTML is drawn as the blocked drawable at its intrinsic
        // size, whatever its source.
        imageGetter = new Html.ImageGetter(){
        	@Override
			public Drawable getDrawable(String source) {
        		Drawable d = activity.getResources().getDrawable(R.drawable.blocked);
        		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        		return d;
        	}        	
        };
        
		//************************************************************************
		stream1 = (StreamButton) layout.findViewById(R.id.stream1);
		stream1.setManager(manager);		
		stream2 = (StreamButton) layout.findViewById(R.id.stream2);
		stream2.setManager(manager);	
		//************************************************************************
		
		progress = (ProgressBar) layout.findViewById(R.id.progressMain);
		currentProgramName = (TextView) layout.findViewById(R.id.rootProgramName);
		startProgram = (TextView) layout.findViewById(R.id.rootStartTime);
		stopProgram = (TextView) layout.findViewById(R.id.rootStopTime);
		futurePrograms = (TextView) layout.findViewById(R.id.futurePrograms);
		scrollFuturePrograms = (ScrollView) layout.findViewById(R.id.scrollViewFutureProgram);
		
		channelIco.setVisibility(View.INVISIBLE);
		
		// clear runs before the listeners exist and never moves the slider. updateVolume runs
		// after addAllListeners, so a changed slider position goes through setVolume, which also
		// sets the mute box.
		clear();
		addAllListeners();
		updateVolume();
	}
	
	//**********************************************************************************************
	public void destroy(){
		this.activity = null;
		this.imageGetter = null;
	}
	
	//**********************************************************************************************
	public void scrollTVProg(int dy){
		// Each unit of dy scrolls 20 pixels; for example, dy = -2 scrolls up by 40.
		scrollFuturePrograms.scrollBy(0, dy * 20);
	}
	
	//**********************************************************************************************
	public void hidePanel(){
		layout.setVisibility(View.INVISIBLE);
	}
		
	public void showPanel(){
		// Re-applying the channel refreshes the program texts, icon and stream buttons, which may
		// have changed while the panel was hidden.
		if(currentChannel != null)
			changeCurrentChannel(currentChannel);
		layout.setVisibility(View.VISIBLE);
	}
	
	//**********************************************************************************************
	private void addAllListeners(){
		// обработчик нажания на кнопку мьют
		if(mute != null)
			mute.setOnClickListener(new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							toggleMute();
							manager.restartHideMenuTimer();
						}
			});
		
		// обработчик ползунка регулировки громкости
		if(volumeSlider != null)
			volumeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 

				  @Override
				  public void onStopTrackingTouch(SeekBar seekBar) { }
				  @Override
				  public void onStartTrackingTouch(SeekBar seekBar) { }
				  @Override
				  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					  setVolume(progress); 
					  manager.restartHideMenuTimer();
				    }         
			});
		
		futurePrograms.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				manager.restartHideMenuTimer();
				return false;
			}
		});
	}//addAllListeners
	
	//*********************************************************************************************************************
	public void changeCurrentChannel(Channel ch){
		// null clears the panel and forgets the channel.
		if(ch == null)
			clear();
		else{
			currentChannel = ch;
			
			changeCurrentProgram();
			icoUrl = currentChannel.getImageUrl();
			if(icoUrl!=null){
				channelIco.setImageURI(Uri.parse(icoUrl));
				channelIco.setVisibility(View.VISIBLE);
			}
			else channelIco.setVisibility(View.INVISIBLE);
			
			// The first two streams go to the two buttons; a button given null is hidden and
			// unchecked.
			stream1.setStream(ch.getStreamByIndex(0));
			stream2.setStream(ch.getStreamByIndex(1));
			updateProgress();
			
			// The upcoming programs list starts from the top for each new channel.
			scrollFuturePrograms.scrollTo(0, 0);
		}
	}/////////////change current channel
	
	/**
	 * Sets the bar from the channel's progress and reloads the program texts when the channel
	 * reports a program change. It also shows the icon if its address has appeared since the last
	 * check.
	 */
	public void updateProgress(){
		if(currentChannel != null){
			progress.setProgress(currentChannel.getProgress());
			//проверка на то не изменилась ли программа
			if(currentChannel.isChangeProgramm())
				changeCurrentProgram();
			
			if (this.icoUrl == null) {
				this.icoUrl = currentChannel.getImageUrl();
				if (this.icoUrl != null) {
					channelIco.setImageURI(Uri.parse(icoUrl));
					channelIco.setVisibility(View.VISIBLE);
				}// if icourl don't numm
			}//if icouil == null
		}//if channel
	}
	
	public void changeCurrentProgram(){
		if(currentChannel != null){
			startProgram.setText(currentChannel.getCurrentStartProgram());
			stopProgram.setText(currentChannel.getCurrentStopProgram());
			
			currentProgramName.setText(Html.fromHtml(currentChannel.getCurrentProgramName(),imageGetter,null));
			futurePrograms.setText(Html.fromHtml(currentChannel.getFutureProgram(),imageGetter,null));
		}
	}
	
	public void clear(){
		progress.setProgress(0);
		currentProgramName.setText("");
		startProgram.setText("");
		stopProgram.setText("");
		futurePrograms.setText("");
		
		icoUrl = null;
		channelIco.setVisibility(View.INVISIBLE);
		
		// null hides both stream buttons and unchecks them.
		stream1.setStream(null);
		stream2.setStream(null);	
		currentChannel = null;		
	}
	
	//**********************************************************************************************
	// функции работы с громкостью
	// обоновление показаний уровня громкости
	public boolean updateVolume(){
		
		// Without a slider, the volume methods return false and do nothing.
		if(volumeSlider == null) return false;
		
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// For example, with maxVolume 15 and level 7: ceil(700 / 15) = 47, and setVolume maps 47
		// back to (int)(47 / 6.67) = 7.
		if(currentVolume == maxVolume)
			volumeSlider.setProgress(100);
		else{
			// Rounded up, so that setVolume turns the percent back into the same level.
			volumeSlider.setProgress((int) Math.ceil(100.0 * currentVolume / maxVolume));
		}
		
		return true;
	}
	// поднятие громкости вверх на 1 уровень	
	public boolean upVolume(){
		if(volumeSlider == null) return false;
		
		// This is integer division: with maxVolume 15 the step is 6 slider units. setProgress then
		// triggers setVolume through the listener.
		int step = 100 / maxVolume;
		
		int currentProgress = volumeSlider.getProgress();
		volumeSlider.setProgress(currentProgress + step);
		
		return true;
	}	
	// понижение громкости вниз на 1 уровень
	public boolean downVolume(){
		if(volumeSlider == null) return false;
		
		int step = 100 / maxVolume;
		
		int currentProgress = volumeSlider.getProgress();
		// SeekBar keeps the result within 0 to 100, so lowering near the bottom lands on 0 and
		// mutes.
		volumeSlider.setProgress(currentProgress - step);
		
		return true;
	}
	// установка значения громкости вручную	
	private void setVolume(int progress){
	
		// Returns without changing the volume when there is no mute box.
		if(mute == null) return;
		
		float level = 0, progressStep;
		int currentVolume = 0;
		
		// Any position from 1 to 99 gives at least level 1, so only 0 is silent. For example,
		// progress 3 with maxVolume 15 gives 0.45, which is raised to 1. The cast truncates, so 53
		// gives 7.95 and then 7.
		if(progress > 0 && progress < 100){
			progressStep = 100/(float)maxVolume;
			level = progress/progressStep;
			if(level > 1) currentVolume = (int) level;
			else currentVolume =1;
		}
		if(progress >= 100) currentVolume =  maxVolume;
		// The mute box follows the slider and is checked only at 0.
		if(progress == 0) mute.setChecked(true);
		else mute.setChecked(false);
		
		// Flag 0 sets the level without showing the system volume UI.
		audioManager.setStreamVolume(
        		AudioManager.STREAM_MUSIC, currentVolume, 0);
	}
	// переключение звука
	public boolean toggleMute(){
		if(volumeSlider == null) return false;
		
		// Muting saves the position and moves the slider to 0. Unmuting restores the saved
		// position, which is 0 if nothing was saved. setVolume applies either change.
		int volume = volumeSlider.getProgress();
		
		if(volume == 0)
			volumeSlider.setProgress(oldMuteVolume);
		else{
			oldMuteVolume = volume;
			volumeSlider.setProgress(0);
		}
		
		return true;
	}
}//class
