/*
 * Parses a playlist XML stream with an XmlPullParser into a list of Channel objects, each holding
 * its Stream and Program children, plus three header values: a clock shift, an update interval and
 * an alert text. parsePlayList binds the input and runs parse, which walks every pull event and
 * hands start tags, end tags and text to private handlers. Those handlers share a two-level state:
 * rootElement names the open block (hash, channel, stream or program) and currentElement the open
 * leaf tag, and text is routed by both. Results are read through the getters after parsing.
 */
package tv.branerex.xml;

import android.text.format.DateFormat;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import tv.branerex.playlist.Channel;
import tv.branerex.playlist.Program;
import tv.branerex.playlist.Stream;

/** Xml parser class FOR playlist.xml **/
public class XmlParserPlaylist  {
	
	//-- Constants for root tags
	//(first state)    
	private static final int NONE 	= -1;
	/**
	 * Root states; textFromTag has no case for NONE, so text seen while rootElement is NONE is
	 * dropped.
	 */
	private static final int HASH	= 0;
	private static final int CHANNEL = 3;
	private static final int STREAM = 4;
	private static final int PROGRAM = 5;
	//-- Constants for Hash tags
	private static final int NOW			= 1;
	private static final int INTERVAL		= 2;
	private static final int ALERT 			=18;
	//-- Constants for Channel tags
	private static final int NAME 			= 6;
	private static final int ID 			= 7;
	private static final int ICON 			= 8;
	private static final int WIDE 			=16;
	//-- Constants for Stream tags
	private static final int DEFAULT 		= 9;
	private static final int URL 			=10;
	private static final int INTERLACED 	=11;
	//-- Constants for Program tags
	private static final int STARTTIME 		=12;
	private static final int STOPTIME 		=13;
	private static final int STARTTIMETEXT 	=14;
	private static final int STOPTIMETEXT 	=15;
	private static final int FORBIDDEN 		=17;
	
	private String TAG = "XmlParser";
	
	/**
	 * Seconds, computed from the hash block's now value; stays 0 when that text is not a number.
	 */
	private long		shift = 0;			// time difference between user and service
	/**
	 * Stays 0 until an interval tag is read, and becomes 7200 when its text is not an integer.
	 */
	private int			interval = 0;		// update interval in playlist file
	/**
	 * Starts at 0, which equals HASH, so text before any root tag is routed to parseHashElement.
	 */
	private int 		rootElement; 		// state machine on the main xml tag
	/**
	 * Reset to NONE by every end tag, so whitespace between a closing leaf tag and the next
	 * opening tag is not stored under the previous leaf.
	 */
	private int			currentElement;		// state machine on the second xml tag like <tag>
	private ArrayList<Channel> channels = null;
	private Channel		currentChannel = null;
	private Program		currentProgram = null;
	private Stream		currentStream = null;
	private String		alert = ""; 		// alert message for user 
	private XmlPullParser xpp = null;
	
	/**
	 * Constructor
	 */
	public XmlParserPlaylist (){
		// Created once and returned as is by getChannels; a later parse clears this same list at
		// its START_DOCUMENT event.
		channels = new ArrayList<Channel>();
		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			// If the factory throws, xpp stays null and parsePlayList returns false without
			// reading the stream.
			xpp = factory.newPullParser();
		} catch (XmlPullParserException e) {e.printStackTrace();}		
	}
	
	/**
	 * @param InputStream inputStream
	 * @param String char_encoding
	 * @return is successful operation?
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public boolean parsePlayList(InputStream inputStream, String char_encoding) throws XmlPullParserException, IOException {
		boolean out = true;
		if (xpp != null) {
			// After setInput the parser's current event is START_DOCUMENT, so parse calls
			// startDocument first and resets the per-document state.
			xpp.setInput(inputStream, char_encoding);
			// Exceptions from parse propagate; true only means a parser existed, not that any
			// channel was read.
			parse();
		} else {
			out = false;
			Log.e("error", "xml parser == NULL");
		}
		return out;
	}

	/** Parse Xml Stream */
	public void parse() throws XmlPullParserException, IOException{
				
		// The current event is handled before next() advances, and the loop stops on END_DOCUMENT
		// without handling it.
		while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {

			switch (xpp.getEventType()) {
			case XmlPullParser.START_DOCUMENT:
				startDocument(xpp);
				break;
			case XmlPullParser.START_TAG:
				startTag(xpp);
				break;
			case XmlPullParser.END_TAG:
				endTag(xpp);
				break;
			case XmlPullParser.TEXT:
				textFromTag(xpp);
				break;
			default:
				Log.i(TAG, "Xml parser event type = "+xpp.getEventType());
			}
			xpp.next();
		}

	}

	/** 
	 * get shift
	 * @return time difference between user and provider
	 */
	public long getShift() {
		return shift;
	}
	
	public int getInterval() {
		return interval;
	}
	
	/**
	 * @return all channels in array list 
	 */
	public ArrayList<Channel> getChannels() { return channels; }
	
	/** 
	 * @return provider's or playlist's alert message for user 
	 */
	public String getAlertMessage() {		
		return alert; 
	}
	
	/** document began */
	private void startDocument(XmlPullParser xpp) {
		channels.clear();
		currentChannel = null;
		currentProgram = null;
		currentStream = null;
	}
	
	/** tag opened */
	private void startTag(XmlPullParser xpp) {
		// Names are matched exactly and case-sensitively; an unknown tag changes neither state.
		// The leaves name and id are shared by channel and stream, so which object receives their
		// text depends on rootElement.
		if (xpp.getName().equals("alert")) {
			currentElement = ALERT; 
		} else if (xpp.getName().equals("hash")) {
			rootElement = HASH;
		} else if (xpp.getName().equals("now")) {
			currentElement = NOW;
		} else if (xpp.getName().equals("interval")) {
			currentElement = INTERVAL;
		} else if (xpp.getName().equals("channel")) {
			rootElement = CHANNEL;
			// The channel is built here but joins the list only at its end tag.
			currentChannel = new Channel(null);
		} else if (xpp.getName().equals("name")) {
			currentElement = NAME;
		} else if (xpp.getName().equals("id")) {
			currentElement = ID;
		} else if (xpp.getName().equals("icon")) {
			currentElement = ICON;
		} else if (xpp.getName().equals("wide")) {
			currentElement = WIDE;
		} else if (xpp.getName().equals("stream")) {
			rootElement = STREAM;
			currentStream = new Stream();		
		} else if (xpp.getName().equals("default")) {
			currentElement = DEFAULT;
		} else if (xpp.getName().equals("url")) {
			currentElement = URL;
		} else if (xpp.getName().equals("interlaced")) {
			currentElement = INTERLACED;
		} else if (xpp.getName().equals("program")) {
			rootElement = PROGRAM;
			currentProgram = new Program();
		} else if (xpp.getName().equals("forbidden")) {
			currentElement = FORBIDDEN;
		} else if (xpp.getName().equals("starttime")) {
			currentElement = STARTTIME;
		} else if (xpp.getName().equals("stoptime")) {
			currentElement = STOPTIME;
		} else if (xpp.getName().equals("starttimetext")) {
			currentElement = STARTTIMETEXT;
		} else if (xpp.getName().equals("stoptimetext")) {
			currentElement = STOPTIMETEXT;
		}
	}
	
	/** tag closing */
	private void endTag(XmlPullParser xpp) {
		// Closing a program or stream sets rootElement to NONE, not back to CHANNEL, so a
		// channel's name, id, icon and wide tags are read only when they come before its first
		// stream or program.
		if (xpp.getName().equals("program")) {
			if(currentChannel!=null)currentChannel.addProgram(currentProgram);
			else Log.i(TAG, "end tag current channel == NULL");
			rootElement = NONE;
		}
		if (xpp.getName().equals("stream")) {
			if(currentChannel!=null)currentChannel.addStream(currentStream);
			else Log.i(TAG, "end tag current channel == NULL");
			rootElement = NONE;
		}
		if (xpp.getName().equals("channel")) {
			// currentChannel is not cleared here; a stream or program outside any channel is
			// attached to the last channel seen.
			if(currentChannel!=null)channels.add(currentChannel);
			else Log.i(TAG, "end tag current channel == NULL");
			rootElement = NONE;
		}
		currentElement = NONE;
	}
	
	/** 
	 * get all text between start and end tag 
	 * @param XmlPullParser xpp
	 */
	private void textFromTag(XmlPullParser xpp) {
		//first xml level state
		switch (rootElement) {
		case HASH:
			parseHashElement();
			break;
		case PROGRAM:
			parseProgramElement();
			break;
		case CHANNEL:
			parseChannelElement();
			break;
		case STREAM:
			parseStreamElement();
			break;
		default:
			break;
		}
	}
	
	/** 
	 * TV channel information //second level xml-tag 
	 */
	private void parseChannelElement() {
		switch (currentElement) {
		case NAME:
			if(currentChannel!=null)currentChannel.setName(xpp.getText());
			else Log.e(TAG, " case NAME: currentChannel==null");
			break;
		case ID:
			if(currentChannel!=null)
				try{
					// Integer.valueOf throws on text that is not a plain integer, so "abc" or " 5"
					// sets the id to 0.
					currentChannel.setId(Integer.valueOf(xpp.getText()));
				} catch (Exception e) {
					currentChannel.setId(0);
				}
			else Log.e(TAG, " case ID: currentChannel==null");
			break;
		case ICON:
			if(currentChannel!=null)currentChannel.setImageId(xpp.getText());
			else Log.e(TAG, " case ICON: currentChannel==null");
			break;
		case WIDE:
			try{
				// Boolean.valueOf gives true only for "true" in any letter case; any other text,
				// such as "1" or "yes", gives false.
				if(currentChannel!=null)currentChannel.setWide(Boolean.valueOf(xpp.getText()));
				else Log.e(TAG, " case WIDE: currentChannel==null");
			}catch (Exception e){
				currentChannel.setWide(false);
			}
			break;
		default:
			break;
		}
	}
	
	/** 
	 * Stream information //second level xml-tag 
	 */
	private void parseStreamElement() {
		switch (currentElement) {
		case NAME:
			if(currentStream!=null)currentStream.setName(xpp.getText());
			else Log.e(TAG, " case NAME: currentStream==null");
			break;
		case ID:
			if(currentStream!=null)
				try{
					currentStream.setId(Integer.valueOf(xpp.getText()));
				} catch (Exception e) {
					currentStream.setId(0);
				}
			else Log.e(TAG, " case ID: currentStream==null");
			break;
		case DEFAULT:
			if(currentStream!=null)
				try{
					// As with wide, only "true" in any case sets the stream as default.
					currentStream.setDefault(Boolean.valueOf(xpp.getText()));
				} catch (Exception e) {
					currentStream.setDefault(false);
				}
			else Log.e(TAG, " case DEFAULT: currentStream==null");
			break;
		case URL:
			if(currentStream!=null)currentStream.setUrl(xpp.getText());
			else Log.e(TAG, " case URL: currentStream==null");
			break;
		case INTERLACED:
			if(currentStream!=null)
				try{
					currentStream.setInterlaced(Boolean.valueOf(xpp.getText()));
				} catch (Exception e) {
					currentStream.setInterlaced(false);
				}
			else Log.e(TAG, " case INTERLACED: currentStream==null");
			break;
		default:	
			break;
		}
	}	
	
	/**
	 * Program information //second level xml-tag 
	 */
	private void parseProgramElement() {
		switch (currentElement) {
		case NAME:
			if(currentProgram!=null)currentProgram.addName(xpp.getText());
			else Log.e(TAG, " case NAME: currentProgram==null");
			break;
		case STARTTIME:
			if(currentProgram!=null){
				try{
					// Times arrive as seconds and DateFormat wants milliseconds, hence the
					// multiplication by 1000; "HH" gives the hour as 00 to 23.
					currentProgram.setStartTimeText(DateFormat.format("HH:mm",Long.valueOf(xpp.getText())*1000).toString());
					// Stores the raw seconds; if the text is not a number the first statement
					// throws and the catch resets both fields to "" and 0.
					currentProgram.setStartTime(Long.valueOf(xpp.getText()));
				} catch (Exception e) {
					currentProgram.setStartTimeText("");
					currentProgram.setStartTime(0L);
				}
			} else Log.e(TAG, " case STARTTIME: currentProgram==null");
			break;
		case STOPTIME:
			if(currentProgram!=null)
				try{
					// Raw value first, then text; a non-numeric value fails at the first call, so
					// both fields end at 0 and "".
					currentProgram.setStopTime(Long.valueOf(xpp.getText()));
					currentProgram.setStopTimeText(DateFormat.format("HH:mm",Long.valueOf(xpp.getText())*1000).toString());
				} catch (Exception e) {
					currentProgram.setStopTime(0L);
					currentProgram.setStopTimeText("");
				}
			else Log.e(TAG, " case STOPTIME: currentProgram==null");
			break;
		case FORBIDDEN:
			// parseBoolean gives true only for "true" in any case; other text gives false.
			if(currentProgram!=null)currentProgram.setForbidden(Boolean.parseBoolean(xpp.getText()));
			else Log.e(TAG, " case FORBIDDEN: currentProgram==null");
			break;
		default:
			break;
		}
	}
	
	/** 
	 * Hash information: time difference between user and provider, update interval, alert
	 */
	private void parseHashElement() {
		switch (currentElement) {
		case NOW:
			try{
				// Device seconds minus provider seconds: with the device at 1000100 and now at
				// 1000000, shift is 100.
				shift = System.currentTimeMillis()/1000 - Long.valueOf(xpp.getText());
			} catch (Exception e) {
				shift = 0;
			}
			break;
		case INTERVAL:
			try{
				interval = Integer.valueOf(xpp.getText());
			} catch (Exception e) {
				// Reached only when the text is not an integer, for example "2h"; a playlist with
				// no interval tag leaves 0.
				interval = 7200; //default interval
			}
			break;
		case ALERT: 
			// Raw text is kept unchanged, and only while rootElement is HASH or still 0; an alert
			// placed after a channel block is ignored because rootElement is then NONE.
			alert = xpp.getText();
			break;
		default:
			break;
		}
	}
}
