/*
 * Shows and hides two in-layout text messages, a small one and a large one with its container, and
 * can also show a long toast, all on views looked up in the activity passed in. The first
 * getInstance call builds the single shared instance. Its constructor finds the views, hides both
 * messages and ties each close button to its hide method, so the activity must already have a
 * content view with those ids. Later getInstance calls return the same instance whatever activity
 * they pass, until destroyInstance clears the static reference.
 */
package tv.branerex;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MessageManager {
	private static MessageManager instance = null;
	
	private Activity activity;
	private TextView bigMessage, smallMessage;
	private Button closeBigMessage, closeSmallMessage;
	private RelativeLayout bigMessageLayout;
	private float density;
	
	/**
	 * The activity argument is used only when no instance exists yet; after that it is ignored.
	 */
	public static MessageManager getInstance(Activity activity) {
		if(instance == null) {
			instance = new MessageManager(activity);
		}
		return instance;
	}
	
	/**
	 * Clearing the static field makes the next getInstance build a new manager on whatever
	 * activity it is given.
	 */
	public void destroyInstance() {  
		instance = null;
		this.activity = null;
	}
	
	public MessageManager(Activity activity) {
		this.activity = activity;
		
		bigMessage = (TextView)this.activity.findViewById(R.id.sourceLost);
		smallMessage = (TextView)this.activity.findViewById(R.id.userMessage);
		closeBigMessage = (Button)this.activity.findViewById(R.id.bigMessageClose);
		closeSmallMessage = (Button)this.activity.findViewById(R.id.closeUserMessage);
        density 	= this.activity.getResources().getDisplayMetrics().density;
        bigMessageLayout = (RelativeLayout)activity.findViewById(R.id.big_message);
		
		// Both messages start hidden, so nothing shows until one of the show methods is called.
		hideSmallMessage();
		hideBigMessage();
		registerCallBacks();
	}
	
	
	private void registerCallBacks() {
		closeBigMessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideBigMessage();
			}
		});
		
		closeSmallMessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideSmallMessage();
			}
		});
	}
	 
	public void showSmallMessage(int msg) {
		smallMessage.setText(msg);
		smallMessage.setVisibility(View.VISIBLE);
		closeSmallMessage.setVisibility(View.VISIBLE);		 
	}
	
	public void showSmallMessage(String msg) {
		smallMessage.setText(msg);
		smallMessage.setVisibility(View.VISIBLE);
		closeSmallMessage.setVisibility(View.VISIBLE);		 
	}
	
	public void hideSmallMessage() {
		smallMessage.setVisibility(View.GONE);
		closeSmallMessage.setVisibility(View.GONE);
	}
	
	/**
	 * Defaults to size 12 with the close button left as it is.
	 */
	public void showBigMessage(int msg) {
		showBigMessage(msg, 12, false);
	}
	
	
	public void showBigMessage(int msg, int fontSize, boolean closeButton) {
		bigMessage.setText(msg);
        // fontSize is multiplied by screen density and applied in raw pixels, so 12 on a
        // density-2.0 screen becomes 24 px.
        bigMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize*density);
        bigMessage.setVisibility(View.VISIBLE);
		bigMessageLayout.setVisibility(View.VISIBLE);
		// When the flag is false the close button keeps its current visibility, which is hidden
		// after construction or after hideBigMessage.
		if(closeButton) {
			closeBigMessage.setVisibility(View.VISIBLE);
		}
	}
	  
	public void hideBigMessage() {
		bigMessage.setVisibility(View.GONE);
		closeBigMessage.setVisibility(View.GONE);
		bigMessageLayout.setVisibility(View.GONE);
	}
	
	public void showPopupMessage(int msg) {
		// Uses the application context and the long toast duration.
		Toast toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG);
    	toast.show();
	}
	
	public void hideAllMessages() {
		hideBigMessage();
		hideSmallMessage();
	}
}
