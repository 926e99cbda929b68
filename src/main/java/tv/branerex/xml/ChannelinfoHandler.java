/*
 * Collects one channel's status and stream list from a SAX parse. startElement maps each tag name
 * to a context (channel or stream) or to a leaf field, characters routes text to that field
 * through initElement, and endElement clears the leaf so text between tags is dropped. A stream
 * start tag files the previous Stream and opens a new one, and endDocument files the last, so
 * getStreams is complete only after the parse ends. startDocument clears the message and streams
 * but leaves id, maintenance and nostream from any earlier parse.
 */
package tv.branerex.xml;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tv.branerex.playlist.Stream;

public class ChannelinfoHandler extends DefaultHandler
{
	/**
	 * -1 means no leaf element is open, so incoming text matches no case; starting at -1 also
	 * ignores text before the first leaf tag.
	 */
	int currentElement=-1;
	/**
	 * Set only by channel or stream start tags and kept until the next one, so an id after a
	 * stream tag is stored on the stream, not the channel.
	 */
	int rootElement=-1;

	private static final int MAINTENANCE = 2;
	private static final int MESSAGE = 3;
	private static final int NOSTREAM = 4;

	private static final int CHANNEL = 10;
	private static final int STREAM = 5;
	private static final int NAME = 6;
	private static final int ID = 1;
	private static final int DEFAULT = 7;
	private static final int URL = 8;
	private static final int INTERLACED = 9;

	int id = 0;
	boolean maintenance = false;
	String message = "";
	boolean nostream = false;
	ArrayList<Stream> streams = new ArrayList<Stream>();
	
	Stream currentStream;

	public int getChannelId()
	{
		return id;
	}

	public String getMessage()
	{
		return message;
	}

	public boolean isMaintence()
	{
		return maintenance;
	}

	public boolean isNoStream()
	{
		return nostream;
	}

	public ArrayList<Stream> getStreams()
	{
		return streams;
	}

	@Override
	public void startDocument ()
	{
		message = "";
		streams.clear();
		currentStream = null;
	}

	@Override
	public void endDocument ()
	{
		if(currentStream!=null)
		{
			streams.add(currentStream);
		}
		currentStream=null;
	}
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{		
		searchElement(localName);
	}	

	@Override
	public void endElement (String uri, String localName, String qName)
	{
		currentElement = -1;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		// Each text chunk is handled as it arrives: message appends chunks, and every other field
		// is set from the chunk alone.
		String data = new String(ch, start, length);
		initElement(data);
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) 
	{
		System.out.println("Ignorable whitespace: " + new String(ch, start, length));
	}

	void initElement(String data)
	{
		switch (rootElement)
		{			
		case CHANNEL:
		{
			switch (currentElement)
			{				
			case MAINTENANCE: 
			{
				try
				{
					// Boolean.valueOf gives true only for "true" in any case; any other text, such
					// as "1" or "yes", gives false.
					maintenance = Boolean.valueOf(data);
				}
				catch(Exception e)
				{
					maintenance = false;
				}				
			}
			break;
			case MESSAGE:
			{				
				message = message.concat(data);			
			}
			break;
			case NOSTREAM:
			{
				try
				{
					nostream = Boolean.valueOf(data);
				}
				catch(Exception e)
				{
					nostream = false;
				}
			}
			break;
			case ID:
			{
				try
				{
					// Text that is not a plain decimal int, including one with surrounding spaces,
					// throws and sets the id to 0.
					id = Integer.valueOf(data);
				}
				catch(Exception e)
				{
					id =0;
				}				
			}
			break;
			}
		}
		break;

		case STREAM:
		{
			switch (currentElement)
			{				
			case NAME:
			{
				if (currentStream != null)
				{					
					currentStream.setName(data);
				}
				else
				{
					Log.e("branerex", " case NAME: currentStream==null");
				}
			}
			break;
			case ID:
			{
				if (currentStream != null)
				{
					try
					{
						currentStream.setId(Integer.valueOf(data));
					}
					catch(Exception e)
					{
						currentStream.setId(0);
					}					
				}
				else
				{
					Log.e("branerex", " case ID: currentStream==null");
				}
			}
			break;
			case DEFAULT:
			{
				if (currentStream != null)
				{
					try
					{
						currentStream.setDefault(Boolean.valueOf(data));
					}
					catch(Exception e)
					{
						currentStream.setDefault(false);
					}					
				}
				else
				{
					Log.e("branerex", " case DEFAULT: currentStream==null");
				}
			}
			break;
			case URL:
			{
				if (currentStream != null)
				{
					currentStream.setUrl(data);
				}
				else
				{
					Log.e("branerex", " case URL: currentStream==null");
				}
			}
			break;
			case INTERLACED:
			{
				if (currentStream != null)
				{
					try
					{
						currentStream.setInterlaced(Boolean.valueOf(data));
					}
					catch(Exception e)
					{
						currentStream.setInterlaced(false);
					}	
				}
				else
				{
					Log.e("branerex", " case INTERLACED: currentStream==null");
				}
			}
			break;
			}
		}
		break;
		}
	}

	void searchElement(String name)
	{
		// Unrecognised tags leave both fields as they were, so their text goes to whatever leaf
		// was last set, usually none after an end tag.
		if(name.equals("maintenance"))
		{
			currentElement = MAINTENANCE;
			return;
		}
		else if(name.equals("message"))
		{
			currentElement = MESSAGE;
			return;
		}
		else if(name.equals("nostream"))
		{
			currentElement = NOSTREAM;
			return;
		}

		if(name.equals("channel"))		
		{
			rootElement = CHANNEL;
			return;
		}	

		if(name.equals("name"))
		{
			currentElement = NAME;
			return;
		}
		else if(name.equals("id"))
		{
			currentElement = ID;
			return;
		}
		else if(name.equals("stream"))
		{
			// Starting a stream files the one before it, so streams keep document order; the last
			// is filed by endDocument.
			rootElement = STREAM;
			if(currentStream!=null)
			{
				streams.add(currentStream);
				currentStream = null;
			}
			currentStream = new Stream();
			return;
		}
		else if(name.equals("default"))
		{
			currentElement = DEFAULT;
			return;
		}
		else if(name.equals("url"))
		{
			currentElement = URL;
			return;
		}
		else if(name.equals("interlaced"))
		{
			currentElement = INTERLACED;
			return;
		}		
	}	
}
