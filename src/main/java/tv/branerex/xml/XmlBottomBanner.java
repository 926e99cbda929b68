/*
 * Reads a bottom banner XML into public fields with a pull parser. A known start tag selects
 * currentElement, and text under the bottombanner root is converted into the matching field. Every
 * end tag resets currentElement to -1. Values that fail to convert are skipped, so those fields
 * keep their defaults or earlier values.
 */
package tv.branerex.xml;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlBottomBanner{

	/**
	 * Element codes: BOTTOMBANNER marks the root, and the rest select the field for the next text
	 * event.
	 */
	final int BOTTOMBANNER = 1;
	final int JS = 3;
	final int JS_WIDTH = 4;
	final int JS_HEIGHT = 5;
	final int JS_DATA = 6;
	final int SHOW_TIME = 7;
	final int CLOSE_URL = 8;
	final int AMAZON = 9;
	
	public boolean js_available = false;	
	public int js_width = 320;
	public int js_height = 50;
	public String js_data = "";
	public int show_time = 30000;
	public String close_statistic_url = "";
	public boolean amazon_available = false;

	private int rootElement;
	private int currentElement;
	
	private XmlPullParser xpp = null;
	
	/**
	 * On factory failure, xpp stays null and parseXml returns false without reading.
	 */
	public XmlBottomBanner(){
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			xpp = factory.newPullParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns true after the whole stream is read; parser and IO errors propagate to the caller.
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
		// The first event after setInput is START_DOCUMENT, so every event is handled before
		// next() advances.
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
				if(xpp.getText()!="")
					textFromTag(xpp);
				break;
				default:
					Log.i("", "Xml parser event type = " + xpp.getEventType());
			}
			xpp.next();
		}	
	}
	
	private void startDocument(XmlPullParser xpp){
		
	}
	
	private void endTag(XmlPullParser xpp){
		// Resetting on each end tag stops whitespace between elements, such as the newline after
		// </jswidth>, from being parsed into the previous field.
		currentElement = -1;		
	}
	
	private void startTag(XmlPullParser xpp){
		if(xpp.getName().equals("bottombanner")){
			rootElement = BOTTOMBANNER;
		} else if(xpp.getName().equals("showtime")){
			currentElement = SHOW_TIME;
		} else if(xpp.getName().equals("js")){
			currentElement = JS;
		} else if (xpp.getName().equals("jswidth")){
			currentElement = JS_WIDTH;
		} else if (xpp.getName().equals("jsheight")){
			currentElement = JS_HEIGHT;
		} else if (xpp.getName().equals("jsdata")){
			currentElement = JS_DATA;
		} else if(xpp.getName().equals("closeurl")){
			currentElement = CLOSE_URL;
		}else if(xpp.getName().equals("amazon")){
			currentElement = AMAZON;
		}
	}
	
	private void textFromTag(XmlPullParser xpp){
		// rootElement starts at 0, which is not BOTTOMBANNER, so text before the bottombanner
		// start tag is ignored.
		switch(rootElement){
			case BOTTOMBANNER: 
				parseBottomBannerElement();
				break;			
		}
	}
	
	private void parseBottomBannerElement(){
		// Any exception, e.g. a NumberFormatException from "320px" in jswidth, is caught below and
		// leaves that field at its previous value; only the failing element is lost.
		try {
		
		switch(currentElement){
			case JS:
				// parseBoolean gives true only for "true" in any letter case, and any other text
				// gives false.
				js_available =  Boolean.parseBoolean(xpp.getText());
				break;
			case JS_WIDTH:
				js_width = Integer.parseInt(xpp.getText());
				break;
			case JS_HEIGHT:
				js_height = Integer.parseInt(xpp.getText());
				break;
			case JS_DATA:
				js_data = xpp.getText();
				break;
			case SHOW_TIME:
				show_time = Integer.parseInt(xpp.getText());
				break;
			case CLOSE_URL:
				close_statistic_url = xpp.getText();
				break;
			case AMAZON:
				amazon_available = Boolean.parseBoolean(xpp.getText());
				Log.e("", "amazon bottopm " + amazon_available + " == " + xpp.getText());
				break;
		}	
		} catch (Exception e) {
			// malformed values are ignored, the defaults stay
		}
	}
}
