/*
 * Reads an ad configuration XML with a pull parser into public fields that callers read after
 * parseXml returns. Each start tag with a known name sets currentElement, and the next text event
 * converts its text into the matching field. After that text, currentElement is reset, so later
 * text is ignored until another known tag starts. A field whose tag is absent keeps its default,
 * or the value from an earlier parse, because fields are never reset between calls.
 */
package tv.branerex.xml;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlAdParser {
	
	/**
	 * Element codes: DATA marks the root, and the others name the field that the next text event
	 * belongs to.
	 */
	private final static int DATA = 0;
	private final static int BANNER_AVAILABLE = 1;
	private final static int INMOBI_BANNER_AVAILABLE = 2;
	private final static int BANNER_ID = 3;
	private final static int BANNER_IMAGE_URL = 4;
	private final static int BANNER_URL = 5;
	private final static int BANNER_IDLETIME= 6;
	private final static int WEB_BANNER_AVAILABLE = 7;
	private final static int WEB_BANNER_DATA = 8;
	private final static int PRELOAD_BANNER_AVAILABLE = 9;
	private final static int PRELOAD_BANNER_DATA = 10;
	private final static int PRELOAD_BANNER_SKIP = 11;	
	private final static int BANNER_ADBUDDIZ = 12;
	private final static int BANNER_FOX = 14;
	private final static int BANNER_IVENGO = 15;
	
	/**
	 * Boolean fields become true only when their text is "true" in any letter case, as
	 * Boolean.parseBoolean reads it; any other text gives false.
	 */
	public boolean inmobi_banner_available = false;
	public boolean banner_available = false;
	public String id = "";
	public String banner_image_url = "";
	public String banner_url = "";
	public boolean web_banner_available = false;
	public String web_baner_data = "";
	public boolean preload_banner_available = false;
	public String preload_baner_data = "";
	public int preload_banner_skip = 5;
	public boolean adbuddiz_available = false;
	public boolean fox_available = false;
	public boolean ivengo_avaible = false;
	public int banner_idletime = 3600;

	/**
	 * rootElement starts at 0, the value of DATA, so text is handled even before a data tag is
	 * seen. currentElement also starts at 0, which matches no case in parseDataElement.
	 */
	private int rootElement;
	private int currentElement;
	
	private String TAG = "XmlAdParser";
	
	private XmlPullParser xpp = null;
	
	/**
	 * If the factory fails, the stack trace is printed and xpp stays null, so parseXml returns
	 * false without reading the stream.
	 */
	public XmlAdParser(){
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			xpp = factory.newPullParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns true once the whole stream has been read; parse errors and IO errors propagate to
	 * the caller.
	 */
	public boolean parseXml(InputStream inputStream, String charsetName) throws XmlPullParserException, IOException{
		if(xpp!=null){
			xpp.setInput(inputStream, charsetName);
			parse();
			return true;
		} else {		
			Log.e("error","xml parser == NULL");
			return false;
		}		
	}

	private void parse() throws XmlPullParserException, IOException{
		// After setInput the event type is START_DOCUMENT, so the loop handles each event,
		// including the first, before advancing with next().
		while (xpp.getEventType()!= XmlPullParser.END_DOCUMENT) {
			switch(xpp.getEventType()){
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
					Log.i(TAG, "Xml parser event type = " + xpp.getEventType());
			}
			xpp.next();
		}	
	}
	
	private void startDocument(XmlPullParser xpp){
		
	}
	
	private void endTag(XmlPullParser xpp){
		
	}
	
	private void textFromTag(XmlPullParser xpp){
		switch(rootElement){
			case DATA: 
				parseDataElement();
				break;			
		}
	}
	
	private void parseDataElement(){
		
		switch(currentElement){
			case INMOBI_BANNER_AVAILABLE:
				inmobi_banner_available =  Boolean.parseBoolean(xpp.getText());
				break;	
			case BANNER_AVAILABLE:
					banner_available = Boolean.parseBoolean(xpp.getText());
				break;
			case BANNER_ID:
					id = xpp.getText();
				break;
			case BANNER_IMAGE_URL:
					banner_image_url = xpp.getText();
				break;
			case BANNER_URL:
					banner_url = xpp.getText();
				break;
			case BANNER_IDLETIME:
				try {
					// Non-numeric text falls back to 3600; e.g. "abc" gives 3600 rather than
					// aborting the parse.
					banner_idletime = Integer.parseInt(xpp.getText());
				} catch (NumberFormatException e) {
					banner_idletime = 3600;
				}
				
				break;
			case WEB_BANNER_AVAILABLE:
					web_banner_available = Boolean.parseBoolean(xpp.getText());
				break;
			case WEB_BANNER_DATA:
					web_baner_data = xpp.getText();
				break;
			case PRELOAD_BANNER_AVAILABLE:
					preload_banner_available = Boolean.parseBoolean(xpp.getText());
				break;
			case PRELOAD_BANNER_DATA:
					preload_baner_data = xpp.getText();
				break;
			case PRELOAD_BANNER_SKIP:
					try {
						preload_banner_skip = Integer.parseInt(xpp.getText());
					} catch (NumberFormatException e) {
							// Like idletime, a value that is not an integer restores the default
							// of 5.
							preload_banner_skip = 5;
					}
				break;
			case BANNER_ADBUDDIZ:
				adbuddiz_available = Boolean.parseBoolean(xpp.getText());
				break;
			case BANNER_FOX:
				fox_available = Boolean.parseBoolean(xpp.getText());
				break;
			case BANNER_IVENGO:
				ivengo_avaible = Boolean.parseBoolean(xpp.getText());
				break;
		}		
		// This is the only reset, because endTag does nothing. It stops whitespace after the
		// closing tag from being written into the same field; e.g. the newline after </id> would
		// otherwise replace id with blank text.
		currentElement = -1;
	}
	
	private void startTag(XmlPullParser xpp){
		// Tag names are matched exactly, including case, and an unknown tag leaves currentElement
		// unchanged.
		if(xpp.getName().equals("data")){
			rootElement = DATA;
		} else if(xpp.getName().equals("available")){
			currentElement = BANNER_AVAILABLE;
		} else if(xpp.getName().equals("adbuddiz")){
			currentElement = BANNER_ADBUDDIZ;
		}else if(xpp.getName().equals("inmobi")){
			currentElement = INMOBI_BANNER_AVAILABLE;
		} else if (xpp.getName().equals("id")){
			currentElement = BANNER_ID;
		} else if (xpp.getName().equals("image")){
			currentElement = BANNER_IMAGE_URL;
		} else if (xpp.getName().equals("url")){
			currentElement = BANNER_URL;
		} else if (xpp.getName().equals("idletime")){
			currentElement = BANNER_IDLETIME;
		} else if (xpp.getName().equals("motomi")){
			currentElement = WEB_BANNER_AVAILABLE;
		} else if (xpp.getName().equals("motomitext")){
			currentElement = WEB_BANNER_DATA;
		} else if (xpp.getName().equals("motomi350")){
			currentElement = PRELOAD_BANNER_AVAILABLE;
		} else if (xpp.getName().equals("motomi350text")){
			currentElement = PRELOAD_BANNER_DATA;
		}else if (xpp.getName().equals("motomi350skip")){
			currentElement = PRELOAD_BANNER_SKIP;
		}else if (xpp.getName().equals("fox")){
			currentElement = BANNER_FOX;
		}else if (xpp.getName().equals("ivengo")){
			currentElement = BANNER_IVENGO;
		}
	}
}
