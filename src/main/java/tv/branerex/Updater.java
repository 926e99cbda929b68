/*
 * Runs the startup update check. It fetches a version line from the server and chooses between a
 * forced app update, an optional app update or no update. It then makes sure the native player
 * library for the current version is in the cache directory. GetUpdateInfo does the request off
 * the main thread, and its onPostExecute picks the next step through showUpdateDialog. Dialog
 * buttons lead either to downloading and installing a new APK or to checkDllVersion.
 * actualDllVersion is set by the background task and later names the library file. Every
 * registered WorkDoneCallBack is told once that library is cached or has loaded.
 */
package tv.branerex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import tv.branerex.fileLoader.FileLoader;
import tv.branerex.fileLoader.FileLoaderCallback;
import tv.branerex.interfaces.WorkDoneCallBack;

public class Updater {
	/**
	 * Values of the stored s_playertype setting. Only CPU_PLAYER is checked here, and it is also
	 * the default when the setting is missing.
	 */
	final int CPU_PLAYER = 2;
	final int GPU_PLAYER = 1;
	
	private Activity activity;
	private final String TAG = "Updater";
	private RelativeLayout content_layout;
	private ArrayList<WorkDoneCallBack> callBackList;
	private LogManager logs;
	private TextView text; 
	private SharedPreferences settings;
	private String lang;
	/**
	 * Result codes of GetUpdateInfo. A result of 0 means no app update is needed.
	 */
	private static final int SOFTUPDATE = 2;
    private static final int ERROR_INTERNET_CONNECTION = -1;
    private static final int HARDUPDATE = 1;

    /**
     * Third number of the server response. The background task writes it, and checkDllVersion
     * reads it on the main thread after onPostExecute.
     */
    private Long actualDllVersion = 0L;
    



/**
     * КОНСТРУКТОР
     * @param activity - активити окружение
     * @param root - RelativeLayout 
     */
    public Updater(Activity activity, RelativeLayout root) {
        this.activity = activity;
        logs = LogManager.getInstance();
        // Empties the root and inflates the update view into it. updateLayout can only be found
        // after this step.
        root.removeAllViews();
        root.addView(LayoutInflater.from(this.activity).inflate(R.layout.update_view, null)); 
        ((TextView)activity.findViewById(R.id.homeStatusText)).setText(R.string.check_settings);
        lang =  Locale.getDefault().getLanguage();
        // The language code "uk" becomes "ua"; every other code is kept as the locale gives it.
        if(lang.equals("uk"))lang = "ua";
        
        content_layout = (RelativeLayout)activity.findViewById(R.id.updateLayout);
        callBackList = new ArrayList<WorkDoneCallBack>();
        settings =  activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }
 
    protected void finalize() { 
    	activity = null;
    	content_layout = null;
    	callBackList.clear();  
    } 
    
    public void startUpdate() {
    	((TextView)activity.findViewById(R.id.homeStatusText)).setText(R.string.check_updates);
		// Each call starts a new background task, and its result arrives on the main thread in
		// onPostExecute.
		new GetUpdateInfo().execute();
    }
    
    public void setEndCallback(WorkDoneCallBack done) {
    	// Callbacks are kept in the order they were added and are never removed here, so adding
    	// one twice gives two notifications.
    	callBackList.add(done);
    }
    
	class GetUpdateInfo extends AsyncTask<Void, Void, Integer> {
		
	    @Override
	    protected Integer doInBackground(Void... params) {
	    	logs.i(TAG, "start load version info");
	    	
	    	Integer result = 0;
	    	Long playerVersion = 0L;
			Long installVersion = 0L;
			String servicePath = "http://www.tvportal.example/versiondata.txt";
			String reqParams = "?os=android&profile="+PlayerVars.profile+"&ver="+PlayerVars.PLAYERVERSION;

			try {
	            
	            String response = null;
	        	
	        	HttpParams httpParameters = new BasicHttpParams();
	        	// All three limits are 3000 ms: waiting for a pooled connection, connecting, and
	        	// waiting for data.
	        	ConnManagerParams.setTimeout(httpParameters, 3000);
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
	        	HttpConnectionParams.setSoTimeout(httpParameters, 3000);
	        	HttpClient client = new DefaultHttpClient(httpParameters);
	        	HttpGet get = new HttpGet(servicePath+reqParams);
	 
	        	HttpResponse responseGet = client.execute(get);
	        	HttpEntity resEntityGet = responseGet.getEntity();  
	        	 
	        	if (resEntityGet != null) {  
	        		response = EntityUtils.toString(resEntityGet);
	        	}
	        	
	        	// A missing body or any status other than 200 is reported as a connection error.
	        	if(response == null || responseGet.getStatusLine().getStatusCode() != 200)
	            {
	            	return ERROR_INTERNET_CONNECTION;
	            }
	            
	            // Removing newlines, spaces and carriage returns lets a response like "5 | 7 |
	            // 3\n" parse as "5|7|3".
	            response = response.replaceAll("\n", "");
	        	response = response.replaceAll(" ", "");
	        	response = response.replaceAll("\r", "");
	        	logs.i(TAG, "versions " + response); 
	        	/*
	             * Парсим полученые данные
	             */
	            
	            StringTokenizer tokens = new StringTokenizer(response, "|");
	            
	            try {
	                // Tokens are read in order as install version, player version and library
	                // version. Long.decode also accepts hex written with 0x or #. With fewer than
	                // three tokens, nextToken throws, and the outer catch turns that into a
	                // connection error.
	                installVersion = Long.decode(tokens.nextToken());
	                playerVersion = Long.decode(tokens.nextToken());
	                actualDllVersion = Long.decode(tokens.nextToken());
	            } catch (NumberFormatException e) {
	            	logs.e(TAG, "Error parse ");
	                return ERROR_INTERNET_CONNECTION;
	            }
			} catch (Exception e)
			{
				e.printStackTrace();
				return ERROR_INTERNET_CONNECTION; 
			}
			
			//Проверяем корректность данных
            if(playerVersion<=0||actualDllVersion<=0||installVersion<=0) return ERROR_INTERNET_CONNECTION; 
           
            
            // An install version above this build forces the hard update; otherwise a newer player
            // version offers the soft one. With the build number at 100, "90|120|7" gives
            // SOFTUPDATE and "110|120|7" gives HARDUPDATE.
            if(installVersion > PlayerVars.PLAYERVERSION) result = HARDUPDATE;
            else 
                if(playerVersion > PlayerVars.PLAYERVERSION) result = SOFTUPDATE;
					
            return result;
	    }
	    
	    @Override
	    protected void onPostExecute(Integer value){
			// value is unboxed here. Every other code, including 0, goes to showUpdateDialog.
			if(value == ERROR_INTERNET_CONNECTION) {
				showErrorMessage(activity.getString(R.string.error_internet_connection));
				logs.e(TAG, "Error version update");
			} else {
				showUpdateDialog(value);
			}
	    }
	 
	    
	}
	
	/**
	 * Offers no way forward without the new APK: Cancel is relabelled Exit and ends the process.
	 */
	private void showHardUpdateDialog() { 
		content_layout.removeAllViews();
        content_layout.addView(LayoutInflater.from(activity).inflate(R.layout.update_dialog, null));
        
       ((Button)activity.findViewById(R.id.updateCancel)).setText(R.string.exit);
       ((Button)activity.findViewById(R.id.updateCancel)).setOnClickListener(new View.OnClickListener()
       {
    	   public void onClick(View v)
    	   {
    		   System.exit(0); 
    	   } 
       });
        ((Button)activity.findViewById(R.id.updateOk)).setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v)
        	{
        		loadBranerexApkFile();
        	} 
        });
		((Button)activity.findViewById(R.id.updateOk)).setFocusableInTouchMode(true);
		((Button)activity.findViewById(R.id.updateOk)).requestFocus();
	}
	
	/**
	 * Unlike the hard update, Cancel continues startup with the library check, and the button
	 * keeps its label from the layout.
	 */
	private void showSoftUpdateDialog() {
		content_layout.removeAllViews();
        content_layout.addView(LayoutInflater.from(activity).inflate(R.layout.update_dialog, null));
       
        ((Button)activity.findViewById(R.id.updateCancel)).setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v)
        	{
        		checkDllVersion();
        	} 
        });
        ((Button)activity.findViewById(R.id.updateOk)).setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v)
        	{
        		loadBranerexApkFile();
        	} 
        });
		((Button)activity.findViewById(R.id.updateOk)).setFocusableInTouchMode(true);
		((Button)activity.findViewById(R.id.updateOk)).requestFocus();
	}
	
	private void showUpdateDialog(int type) {
		logs.i(TAG,"type update " + type);
		switch(type) {
			case HARDUPDATE: 
				showHardUpdateDialog();
				break;
			case SOFTUPDATE:
				showSoftUpdateDialog();
				break;
			// A result of 0, or any other code, skips the app update and goes straight to the
			// library check.
			default:
				checkDllVersion();
				break;
		}
	}
	
	/**
	 * Builds the versioned library file name for this device and saves the version. If that file
	 * is already cached it reports completion at once; otherwise it downloads it. Example: with
	 * actualDllVersion 7, an s_playertype other than 2, API level at least ICS and an ARM CPU, the
	 * name is "7-LIB-ICS.so" from the armeabi folder. With s_playertype 2 it becomes
	 * "7-LIB-GDB.so".
	 */
	void checkDllVersion() {
		String arhitect = Build.CPU_ABI;
        String dllName = "LIB-ICS.so";
        int playerType = settings.getInt("s_playertype", CPU_PLAYER);
        if(playerType == CPU_PLAYER || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) dllName = "LIB-GDB.so";
        
        // Every ABI other than exactly "mips" uses the armeabi folder. mips always gets the ICS
        // library, even when the CPU player is set.
        if(!"mips".equals(arhitect)) arhitect= "armeabi";
        else
        	dllName = "LIB-ICS.so";
        
        
        dllName = actualDllVersion+"-"+dllName;
        
        String filepath = activity.getCacheDir()+"/"+dllName;
        File file = new File(filepath);
        SharedPreferences.Editor edit = settings.edit();
		// The version is saved before the file check, so it is stored whether or not a download
		// follows.
		edit.putLong("actualDllVersion", actualDllVersion);
		edit.commit();
        logs.i(TAG, "check dll exist " + file.getAbsolutePath());
        if (!file.exists()){
        	logs.i(TAG, "fille not exist satrt load");
        	loadDll(filepath, "https://www.tvportal.example/download/android/"+arhitect+"/"+dllName);
        }
        else {
    		logs.i(TAG, "fille exist done");
    		checkUpdateDone();
    	}
	}
	
	private void checkUpdateDone() {
		// Each callback receives this Updater, which PromTvActivity compares against its own
		// reference.
		for(int i=0; i<callBackList.size(); i++) callBackList.get(i).WorkDone(this);
	}
	
	private void loadDll(String filepath, String url) {
		FileLoader dllLoader = new FileLoader(activity, "Load", "Load Branerex TV components",filepath);
        dllLoader.removeFilesBeforeLoad(activity.getCacheDir().getAbsolutePath(), "LIB");
        dllLoader.addCallback(new FileLoaderCallback() {
			@Override
			public void successLoad(String filePath) {
				checkUpdateDone();
				logs.i(TAG, "load dll ok");
			}
			@Override
			public void errorLoad(String error) {
				showErrorMessage("Error load lib "+error);
				logs.e(TAG, "load dll error " + error);
				
			}
		});
        dllLoader.execute(url);
	}
	
	/**
	 * Downloads the APK to paromtv.apk at the external storage root and, if that succeeds, opens
	 * the system installer.
	 */
	private void loadBranerexApkFile() {
		File storageDir = android.os.Environment.getExternalStorageDirectory();
		String branerexApkPath = "";
		if(storageDir != null) {
			branerexApkPath = storageDir.getAbsolutePath()+"/paromtv.apk";
		}
		
		FileLoader apkLoader = new FileLoader(activity, activity.getResources().getString(R.string.download_update_title), activity.getResources().getString(R.string.download_update_msg), branerexApkPath);
		
		String downloadPach = "https://www.tvportal.example/download/android/pult/paromtv.apk";
		apkLoader.addCallback(new FileLoaderCallback() {
			@Override
			public void successLoad(String filePath) { 
				logs.i(TAG, "Load apk succes start manual install");
				manualInstallationApk(filePath);   
			} 
			@Override 
			public void errorLoad(String error) {
				showErrorMessage(error);
				logs.e(TAG, "Load apk error " + error);
			}
		});
		apkLoader.execute(downloadPach);
	}
	
	private void showErrorMessage(String message) {
		// Replaces the update area's contents with one red message at 18 sp.
		content_layout.removeAllViews();
        text = new TextView(activity);
        text.setTextColor(Color.RED);
        text.setText(message);
        text.setTextSize(18);
        content_layout.addView(text);
	}
	
	private void manualInstallationApk(String filePath) {
		Intent promptInstall = new Intent(Intent.ACTION_VIEW)
	    .setDataAndType(Uri.parse("file://"+filePath), 
	               "application/vnd.android.package-archive");
		promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle =new Bundle();
		bundle.putBoolean("exit", true);
		promptInstall.putExtras(bundle);
		activity.startActivity(promptInstall);
		// The activity finishes right after it launches the installer, so startup does not carry
		// on behind it.
		activity.finish();
	}


}
