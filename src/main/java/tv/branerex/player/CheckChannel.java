/*
 * Asks a channel data service, in the background, about the channel and default stream that were
 * current in the playlist when the task was built. It sends language, player id, OS, core count,
 * screen size and a TV-device flag as query parameters. The response, gzip-capable, is parsed into
 * a ChannelinfoHandler. On the UI thread the handler's message is shown, and its result is acted
 * on: when it reports no stream, the matching channel's streams are replaced; otherwise the
 * listener is told the check is done. destroy drops the playlist, message manager and handler
 * references once the result has been used.
 */
package tv.branerex.player;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

import tv.branerex.MessageManager;
import tv.branerex.playlist.Channel;
import tv.branerex.playlist.PlaylistItemManager;
import tv.branerex.xml.ChannelinfoHandler;

public class CheckChannel extends AsyncTask <Void, Void, Boolean>{
	public interface CheckChannelListener{
		void CheckChannelDone();
	}
	
	private PlaylistItemManager playlist;
	private CheckChannelListener listener;
	private int currentChannelId = -1;
	private int currentChannelStreamId = -1;
	
	private String userId;
	private String OS;
	private boolean isTvbox = false;
	private int cores;
	private int screen_width;
	private int screen_height;
	
	
	private MessageManager messageManager;
	private ChannelinfoHandler channelInfoHendler;
	private SAXParser parser;
	private String lang;
	
	
	private String url;
	
	
	public CheckChannel(Activity activity, PlaylistItemManager playlist, 
			 String userId, 
			 String OS, 
			 int cores, 
			 int screen_width,
			 int screen_height,
			 CheckChannelListener checkListener){
		
		this.playlist = playlist;
		this.listener = checkListener;
		
		parser = getXMLParser();
		
		messageManager = MessageManager.getInstance(activity);
		channelInfoHendler = new ChannelinfoHandler();
		
		lang = Locale.getDefault().getLanguage();
		// если украина переводим на украинский
		if (lang.equals("uk")) {
			lang = "ua";
		}//if ukraine
		PackageManager pmInfo = activity.getPackageManager();
		isTvbox = pmInfo.hasSystemFeature("android.hardware.type.television");
		this.userId = userId;
		this.OS = OS;
		this.cores = cores;
		this.screen_width = screen_width;
		this.screen_height = screen_height;
		// изъятие текущей станции и канала
		url = null;
		// The ids are captured here, so switching channels after construction does not change the
		// request. With no current channel or default stream, both stay -1 and the task returns
		// false without making a request.
		if(playlist != null && playlist.getCurrentChannel() != null && playlist.getCurrentChannel().getDefaultStream() != null){
			currentChannelId = playlist.getCurrentChannel().getId();
			currentChannelStreamId = playlist.getCurrentChannel().getDefaultStream().getId();
		}
	}
	//****************************************************************************************************
	public void destroy(){
		this.playlist = null;
		this.messageManager = null;
		this.channelInfoHendler = null;
	}
	//****************************************************************************************************
	@Override
	protected Boolean doInBackground(Void... params) {
		boolean success = true;
		
		if(currentChannelId == -1 && currentChannelStreamId == -1)
			return false;
		
		// For example, with language ua, channel 12 and stream 3, the path is
		// /ua/channels/12/channeldata.xml with stream_id=3. tv is 1 on devices with the television
		// feature and 0 otherwise.
		url = String.format("%s/%s/channels/%d/channeldata.xml?player=%s&os=%s&stream_id=%d&core=%d&x=%d&y=%d&tv=%d&profile=%s",
						"http://www.streamhost.example", lang, currentChannelId, this.userId, this.OS, 
						currentChannelStreamId, this.cores, this.screen_width, 
						this.screen_height, (this.isTvbox ? 1 : 0), "pult");
		HttpClient client = new DefaultHttpClient();
		try{
			HttpGet httpGet = new HttpGet(url);
			
			httpGet.addHeader("Accept-Encoding", "gzip");
			
			HttpResponse responseGet = client.execute(httpGet);
			Header contentEncoding = responseGet.getFirstHeader("Content-Encoding");
			
			// A non-200 status or a missing parser skips parsing but still returns true, so
			// onPostExecute reads the handler without parsed data.
			if(parser != null && responseGet.getStatusLine().getStatusCode() == 200){
				InputStream inputStream;
				// The body is unzipped only when the server confirms gzip, since it may ignore the
				// Accept-Encoding request.
				if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
					inputStream = new GZIPInputStream(responseGet.getEntity().getContent());
				else 
					inputStream = responseGet.getEntity().getContent();
				
				parser.parse(inputStream, channelInfoHendler);
			}
		}
		catch(ClientProtocolException e){
			success = false;
		}catch(IOException e){
			success = false;
		}catch(SAXException e){
			success = false;
		}finally{
			// Shutting down the connection manager releases the client's connections on every
			// path, including failures.
			client.getConnectionManager().shutdown();
		}
		return success;
	}
	//****************************************************************************************************
	@Override
    protected void onPostExecute(Boolean result) {
	    
		// A failed or cancelled check releases its references and changes nothing else.
		if(!result || isCancelled()){
			this.destroy();
			return;
		}
		
		// показ сообщения (если оно есть)
		String msg = channelInfoHendler.getMessage();
		if(msg.length() != 0)
			messageManager.showSmallMessage(msg);
		// проверка на выключисть канал
		if(channelInfoHendler.isMaintence()){
			// A channel under maintenance stops here, after its message is shown, without touching
			// streams or calling the listener.
			return;
		}
		
		// проверка станция вернулась или нет
		if(channelInfoHendler.isNoStream()){
			// The channel is looked up by the id carried in the response, not by currentChannelId.
			// If no channel has that id, nothing changes.
			Channel ch = playlist.getChannelById(channelInfoHendler.getChannelId());
			// если текущий канал то удаляем все станции загружаем заного и проигрываем
			if(ch != null){
				// Both branches replace the streams and refresh the default; only the current
				// channel is also clicked.
				if(ch.isCurrent()){
					ch.removeAllStreams();
					ch.addStreams(channelInfoHendler.getStreams());
					ch.refreshDefaultStream();
					ch.click();
				}
				// если канал не текущий то просто заргужаем в его все станции
				else{
					ch.removeAllStreams();
					ch.addStreams(channelInfoHendler.getStreams());
					ch.refreshDefaultStream();
				}
			}
		}// if no stream
		else listener.CheckChannelDone();
		
		this.destroy();
	}
	//****************************************************************************************************
	private SAXParser getXMLParser(){
		// Returns null when no parser can be built; doInBackground then skips parsing.
		SAXParser xmlParser = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// the handler matches local names, which only a namespace-aware parser reports
			factory.setNamespaceAware(true);
			xmlParser = factory.newSAXParser();
			
		}catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
		return xmlParser;
	}
	
}
