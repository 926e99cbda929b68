/*
 * Launcher activity that registers crash reporting, writes three player settings into the UserInfo
 * preferences and then hands its screen to an Updater. The Updater runs the version and library
 * checks. When it reports completion through WorkDone, this activity starts PlayerActivity.
 */
package tv.branerex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import tv.branerex.interfaces.WorkDoneCallBack;
import tv.branerex.player.PlayerActivity;
import tv.branerex.trace.ExceptionHandler;

public class PromTvActivity extends Activity implements WorkDoneCallBack{
	final static String TAG = "BranerexTV";
	private SharedPreferences settings;
	private Updater updater;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "Create Branerex Activity");
        
        // Registered first, before the rest of startup, with a report address built from the
        // shared domain.
        ExceptionHandler.register(this, PlayerVars.domain + "/ru/report_android");
        
        setContentView(R.layout.home_activity);
        /**
         * init DATA
         */
        LogManager log = LogManager.getInstance();
        log.setLogLevel(LogManager.ALL_LOG);
        log.i(TAG, "init");
        // These values are written on every launch and replace any earlier choice. commit writes
        // synchronously, so Updater reads the new s_playertype from the same file.
        settings =  this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE); 
        SharedPreferences.Editor edit = settings.edit();
		edit.putInt("s_playertype", CheckSettings.GPUDECODER);
		edit.putInt("s_menutype", CheckSettings.BIG_MENU);
    	edit.putInt("s_zoomtype", CheckSettings.STRETCH_ZOOM);
    	edit.commit();
        // Must come after setContentView, because the root layout is found through it and Updater
        // replaces that layout's children.
        updater = new Updater(this, (RelativeLayout)this.findViewById(R.id.RootContentLayout));
        updater.setEndCallback(this);
        updater.startUpdate();
    }

    @Override
    protected void onPause() {
       super.onPause();
    }
    
    @Override
    protected void onResume() {
       super.onResume();
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    @Override
	public void WorkDone(Object obj) {
		// Updater passes itself as the argument, so only its completion opens the player.
		if(obj.equals(updater)) {
			Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
			startActivity(intent); 
		}
	}
}
