/*
 * Collects timestamped log lines as HTML spans in one in-memory buffer and uploads them on
 * request. getInstance hands out a single shared instance. The level set by setLogLevel gates what
 * gets recorded: NO_LOG records nothing, ONLY_ERROR_LOG records only e, and ALL_LOG records both e
 * and i. sendLogs posts the buffer together with device fields through an AsyncTask, and the
 * buffer is emptied as soon as it is read.
 */
package tv.branerex;

import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LogManager {
	private static LogManager instance=null;
	/**
	 * Defaults to NO_LOG, so nothing is recorded until setLogLevel raises it.
	 */
	private int logLv=NO_LOG;
	private StringBuilder logs=new StringBuilder();
	public static final int NO_LOG=0;
	public static final int ONLY_ERROR_LOG=1;
	public static final int ALL_LOG=2;
	private LogManager(){

	}
	public static LogManager getInstance(){
		if(instance==null){
			instance=new LogManager();
			return instance;
		}
		else return instance;
	}
	
	public void setLogLevel(int lv){
		logLv=lv;
	}
	
	public synchronized void e(String Tag, String msg){
		if(this.logLv!=NO_LOG){
			
			Calendar c = Calendar.getInstance();
	        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");	
			logs.append("\n<span style='color:#A03030'>"+sdf.format(c.getTime())+" "+Tag+" "+msg+"</span>");
		}
	}
	public synchronized void i(String Tag, String msg){
		if(this.logLv==ALL_LOG){
			Calendar c = Calendar.getInstance();
	        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			logs.append("\n<span style='color:#136F13'>"+sdf.format(c.getTime())+" "+Tag+" "+msg+"</span>");
		}
	}
	/**
	 * Does nothing at NO_LOG. Otherwise it starts the upload and blocks on get() until the POST
	 * has finished. Interruption or task failure is only printed.
	 */
	public void sendLogs(String url){
		if(this.logLv!=NO_LOG){
			SendLogs task=new SendLogs();
			task.execute(url);
			try {
				task.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}
	
	public synchronized void clearLogs(){
		logs.replace(0, logs.length(), "");
	}
	
	class SendLogs extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			String url=params[0];
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url); 
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("package_version", PlayerVars.PLAYERVERSION + ""));
			nvps.add(new BasicNameValuePair("android_version",  Build.MODEL));
			nvps.add(new BasicNameValuePair("android_cpuabi", Build.CPU_ABI + " " + "pult"));
			// Reads and clears the buffer under the same instance lock as e, i and clearLogs, so a
			// line appended during the upload is not dropped between toString and the clear.
			synchronized (LogManager.this) {
				nvps.add(new BasicNameValuePair("stacktrace", logs.toString()));
				clearLogs();
			}
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					// The response is ignored, and network or encoding errors are only printed. A
					// failed upload still loses the lines already cleared.
					httpClient.execute(httpPost);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			return null;
		}
		
	}
}
