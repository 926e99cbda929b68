/*
 * A radio button bound to one playlist Stream: it shows the stream's name, is checked when that
 * stream is the default, and hides itself when it is given no stream. Lifting a finger off it asks
 * the MediaPlayerManager to switch to that stream, and the check state picks one of two drawables.
 */
package tv.branerex.channelDetailsPanel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import tv.branerex.R;
import tv.branerex.interfaces.MediaPlayerManager;
import tv.branerex.playlist.Stream;

public class StreamButton extends RadioButton{
	Stream stream;
	
	MediaPlayerManager manager;

	int layoutType;
	
	public StreamButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setOnTouchListener(new ClickList());
		
		SharedPreferences userSettings = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		layoutType =  userSettings.getInt("s_menutype", 1);
		
		// Layout type 3 selects the big drawables; any other stored value, or the default 1 when
		// none is saved, selects the selector drawables.
		if(layoutType == 3){
			active = R.drawable.stream_active_big;
			not_active = R.drawable.stream_big;
		}
		else{
			active = R.drawable.stream_selector;
			not_active = R.drawable.stream_selector2;
		}
		
	}

	
	
	

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		
		if(!checked){
			this.setButtonDrawable(not_active);
		} else
			this.setButtonDrawable(active);
	}

	public void setManager(MediaPlayerManager manager){
		this.manager = manager;
	}
	
	
	int active;
	int not_active;
	
	public void setStream(Stream stream){
		if(stream != null){
			this.stream = stream;
			this.setChecked(this.stream.isDefault());
			this.setText(stream.getName());
			this.setVisibility(View.VISIBLE);
		} else {
			this.stream = null;
			this.setChecked(false);
			this.setVisibility(View.INVISIBLE);
		}
	}
		
	
	public void clickStream(){
		// onTouch runs before the RadioButton handles the release itself, so isChecked still holds
		// the state from before this tap. Tapping the stream that is already active sends nothing.
		if(manager != null && !this.isChecked())
			manager.userClickStream(stream);
	}
	

	
	private class ClickList implements View.OnTouchListener{

		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				clickStream();
				break;
			}
			// Returning false lets the RadioButton process the event too, so the tap still checks
			// it.
			return false;
		}
		
	}
	
}
