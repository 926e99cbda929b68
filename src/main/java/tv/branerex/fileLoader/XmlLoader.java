/*
 * Downloads a URL on a background thread with gzip accepted and hands the response body to
 * registered callbacks. doInBackground runs each callback's backgroundCode with the stream and
 * returns null on success or an error text. onPostExecute then calls successLoad or errorLoad on
 * the main thread. The stream is kept in a field so both phases see it, and the callback list is
 * iterated on both threads.
 */
package tv.branerex.fileLoader;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tv.branerex.LogManager;

public class XmlLoader extends AsyncTask<String, Integer, String> {

    /**
     * Assigned only on a 200 response, which is the only case where result stays null and
     * successLoad runs.
     */
    private InputStream inputStream = null;
    private String TAG = "XmlLoader";
    private LogManager logs;
    private ArrayList<XmlLoaderCallback> callbacks = new ArrayList<XmlLoaderCallback>();

    public XmlLoader() {
        logs = LogManager.getInstance();
    }

    public void addCallback(XmlLoaderCallback callback){
        callbacks.add(callback);
    }

    public void removeCallback(XmlLoaderCallback callback){
        callbacks.remove(callback);
    }

    public void removeAllCallbacks(){
        callbacks.clear();
    }

    /**
     * Only the first argument is read, as the URL. A null result means success; any other string
     * is the message given to errorLoad.
     */
    protected String doInBackground(String... sUrl) {
        String result = null;
        logs.i(TAG, "Load " + sUrl[0]);

        String targetUrl = sUrl[0];
        // A null or empty URL returns an error message without sending any request.
        if (targetUrl == null || targetUrl.equals("")) {
            result = "Target url is empty";
        } else {
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet(targetUrl);
                httpGet.addHeader("Accept-Encoding", "gzip");
                HttpResponse httpResponse = httpClient.execute(httpGet);

                Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");

                int code = httpResponse.getStatusLine().getStatusCode();
                if (code == HttpStatus.SC_OK) {
                    // Only a Content-Encoding of gzip, in any letter case, is wrapped in
                    // GZIPInputStream; any other encoding is passed on as received.
                    if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                        inputStream = new GZIPInputStream(httpResponse.getEntity().getContent());
                    } else {
                        inputStream = httpResponse.getEntity().getContent();
                    }

                    // Reading the body belongs in backgroundCode, which runs off the main thread
                    // and before the connection manager is shut down.
                    for(int i = 0; i < callbacks.size(); i++){
                        callbacks.get(i).backgroundCode(inputStream);
                    }
                } else {
                    // For example, a 404 reply yields "Error load data, code = 404", and no
                    // callback receives a stream.
                    result = "Error load data, code = " + httpResponse.getStatusLine().getStatusCode();
                }

            } catch (ClientProtocolException e) {
                logs.e("error", "ClientProtocolException");
                // toString, unlike getMessage, is never null, which onPostExecute would take
                // for success.
                result = e.toString();
            } catch (IOException e) {
                logs.e("error", "IOException");
                result = e.toString();
            } finally {
                // the callbacks' background work is done: the response and its connection close
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    protected void onPostExecute(String result) {
        if (result == null) {
            for(int i = 0; i < callbacks.size(); i++){
                // The same stream is passed again on the main thread; backgroundCode has consumed
                // it by now and it is closed.
                callbacks.get(i).successLoad(inputStream);
            }
        } else {
            for(int i = 0; i < callbacks.size(); i++){
                callbacks.get(i).errorLoad(result);
            }
        }
    }
}
