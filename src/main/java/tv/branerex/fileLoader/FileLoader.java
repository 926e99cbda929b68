/*
 * Downloads the URL passed as the first execute argument into filePath on a background thread,
 * showing a progress dialog. The dialog turns from indeterminate to a percent bar once the file
 * size is known. The background step returns null on success or an error text otherwise.
 * onPostExecute, or onCancelled through it, hands that result to every registered callback in the
 * order they were added, but only while the activity is still running. removeFilesBeforeLoad and
 * addCallback matter only when called before the task runs, because old files are deleted just
 * before writing and the callbacks are read on completion.
 */
package tv.branerex.fileLoader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

//
// класс скачивания файла. С индикацией
//
public class FileLoader extends AsyncTask<String, Integer, String> {
	private static String TAG = "FILE_LOADER";
	
	private Activity activity;
    private String filePath;
    private ProgressDialog mProgressDialog;
	   
	private ArrayList<FileLoaderCallback> callbacks;
	
	private String tempDir;
	private String removeFile;
	
	//--------------------------------------------------------------------------------------
	public FileLoader(Activity activity, String progress_title, String progress_message, String filePath) {
		this.tempDir = "";
		this.removeFile = "";
		
		this.activity = activity;
		this.filePath = filePath;
		
		mProgressDialog = new ProgressDialog(this.activity);
        mProgressDialog.setMessage(progress_message);
        mProgressDialog.setTitle(progress_title);
        // The dialog stays indeterminate until onProgressUpdate first runs, and that happens only
        // when the server reports a content length.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        
        callbacks = new ArrayList<FileLoaderCallback>();
	}
	
	//--------------------------------------------------------------------------------------
	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    
	    if(activity != null && !activity.isFinishing())
	    	mProgressDialog.show();
	}

	//--------------------------------------------------------------------------------------
	@Override
	protected String doInBackground(String... sURL) {
		// The task does nothing when its activity is gone, since the dialog and the callback step
		// both depend on it.
		if(activity == null || activity.isFinishing())
			return "activity is null";
		
		String result = null;
	    InputStream input = null;
	    OutputStream output = null;
	    HttpURLConnection connection = null;
	    
	    // An empty target path ends the task before any connection is made.
	    if("".equals(this.filePath))
	    	return "Error temp dir not found";
	    
	    try {
	        URL url = new URL(sURL[0]);
	        connection = (HttpURLConnection) url.openConnection();
	        connection.connect();
	        // предварительная проверка кода ответа сервера (на случай ошибки типа 404 not found и т.п.)
	        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) 
	        	return "Error " + connection.getResponseCode() + " " + connection.getResponseMessage();

	        // размеры файла
	        int fileLength = connection.getContentLength();

	        // Old files are removed only after a 200 response and before the FileOutputStream is
	        // created. So a failed request keeps them, and the new file is never among those
	        // deleted.
	        removeOldFiles();
	        input = connection.getInputStream();
	        output = new FileOutputStream(this.filePath);
	        byte data[] = new byte[4096];
	        long total = 0;
	        int count;
	        
	        while ((count = input.read(data)) != -1) {
	        	// Cancellation is checked once per chunk of up to 4096 bytes; the finally block
	        	// still closes both streams and disconnects.
	        	if(isCancelled()){
	        		input.close();
		            return "Cancel download";
	        	}
	        	total += count;
	            // total is a long, so total * 100 cannot overflow. For example, 2048 of 8192 bytes
	            // gives 25. A length of -1 (unknown) or 0 publishes no progress.
	            if (fileLength > 0)
	                publishProgress((int) (total * 100 / fileLength));
	            output.write(data, 0, count);
	        }
	    } catch (Exception e) {
	        // Any failure, such as a malformed URL or an I/O error, becomes the error text passed
	        // to errorLoad.
	        result = e.toString();
	    } finally {
	        try {
	            if (output != null)
	                output.close();
	            if (input != null)
	                input.close();
	        } 
	        catch (IOException ignored) { }

	        if (connection != null)
	            connection.disconnect();
	    }
	    
	    // A null result signals success to onPostExecute.
	    return result;
	}
	
    //---------------------------------------------------------------------------------------
    @Override
    protected void onProgressUpdate(Integer... progress) {
    	super.onProgressUpdate(progress);
    	if(this.activity != null && !this.activity.isFinishing()){
    		// если размер файла стал известен, то переводим прогресс бар в классический режим с процентами
    		mProgressDialog.setIndeterminate(false);
    		mProgressDialog.setMax(100);
    		mProgressDialog.setProgress(progress[0]);
    	}
    }

	//--------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(String error) {
	    super.onPostExecute(error);
	    // While the activity is finishing, the dialog is not touched and no callback is called.
	    if(this.activity != null && !this.activity.isFinishing()){
		    // Errors from dismiss are swallowed so the callbacks still run.
		    try { mProgressDialog.dismiss(); }
		    catch(Exception e){ }
		    
		    if (error == null) {
		    	for(int i = 0; i < callbacks.size(); i++)
		    		callbacks.get(i).successLoad(this.filePath);
		    }
		    else {
		    	for(int i = 0; i < callbacks.size(); i++)
		    		callbacks.get(i).errorLoad(error);
		    }
	    }
	}

	
	//--------------------------------------------------------------------------------------
	@Override
	protected void onCancelled(String result) {
	    // a cancelled download closes its dialog too and reaches the callbacks as an error
	    onPostExecute(result == null ? "Cancel download" : result);
	}
	
	//--------------------------------------------------------------------------------------
	public void removeFilesBeforeLoad(String dir, String namePart){
		// Only stored here; removeOldFiles reads these values inside the background download.
		this.tempDir = dir;
		this.removeFile = namePart;
	}
	
	//--------------------------------------------------------------------------------------
	private void removeOldFiles(){
		// Every entry in tempDir whose name contains removeFile anywhere is deleted. If tempDir is
		// not a directory, nothing is deleted.
		if(this.tempDir != "" && this.removeFile != ""){
			File f = new File(tempDir);
			if(f.isDirectory()){
				String[] list = f.list();
		        for ( int i=0; i<list.length; i++ )
		            if(list[i].indexOf(removeFile) > -1){
		            	(new File(f, list[i])).delete();
		            	Log.e("", "Remove old file" + list[i]);
		            }
		    }
		}
	}
	
	//--------------------------------------------------------------------------------------
	public void addCallback(FileLoaderCallback callback){
		// Duplicates are allowed, so a callback added twice is called twice.
		this.callbacks.add(callback);
	}
	
	public void removeCallback(FileLoaderCallback callback){
		// Removes only the first matching entry.
		this.callbacks.remove(callback);
	}
	
	public void removeAllCallbacks(){
		this.callbacks.clear();
	}
}
