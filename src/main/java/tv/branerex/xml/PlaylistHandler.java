/*
 * Builds a list of Channel objects, each with its Program and Stream entries, from a SAX parse of
 * a playlist, and records the server clock offset and an interval from the now and interval tags.
 * searchElement matches tag names by suffix and either switches the context (channel, stream,
 * program, or the header context 0) or picks a leaf field; characters buffers the text, and
 * endElement applies it through initElement. An open program or stream is added to its channel
 * when the next one of the same kind starts or the channel closes. A channel is finished with
 * updateProgress(shift) and appended when the next channel starts or the document ends.
 * getNewChannels is null until startDocument runs and again after clearChannelsArray.
 */
package tv.branerex.xml;

import android.text.format.DateFormat;
import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tv.branerex.playlist.Channel;
import tv.branerex.playlist.Program;
import tv.branerex.playlist.Stream;

public class PlaylistHandler extends DefaultHandler
{
	/**
	 * Leaf tag whose text is applied at the next end tag; it is -1 after every end tag, so text
	 * between elements is discarded.
	 */
	int currentElement;
	/**
	 * Starts at 0, the header context, and changes only on now, interval, channel, stream or
	 * program tags, so a leaf belongs to the most recent of these.
	 */
	int rootElement;

	private static final int NOW = 1;
	private static final int INTERVAL = 2;

	private static final int CHANNEL = 3;
	private static final int STREAM = 4;
	private static final int PROGRAM = 5;

	private static final int HASH = 0;
	private static final int NAME = 6;
	private static final int ID = 7;
	private static final int ICON = 8;
	private static final int DEFAULT = 9;
	private static final int URL = 10;
	private static final int INTERLACED = 11;

	private static final int STARTTIME = 12;
	private static final int STOPTIME = 13;

	private static final int STARTTIMETEXT = 14;
	private static final int STOPTIMETEXT = 15;
	private static final int WIDE = 16;

	/**
	 * Not reset by startDocument: shift and interval keep their last values when a later document
	 * lacks now or interval.
	 */
	long shift=0;
	int interval=0;

	/**
	 * The current element's text, which the parser may hand over in several pieces.
	 */
	StringBuilder text = new StringBuilder();

	ArrayList<Channel> channels = null;

	Channel currentChannel = null;
	Program currentProgram = null;
	Stream currentStream = null;

	/**
	 * Returns the list the handler fills, not a copy; each parse replaces it with a new list.
	 */
	public ArrayList<Channel> getNewChannels()
	{
		return channels;
	}

	public void clearChannelsArray()
	{
		channels = null;
		currentChannel = null;
		currentProgram = null;
		currentStream = null;
	}

	public int getInterval()
	{
		return interval;
	}

	public long getShift()
	{
		return shift;
	}

	@Override
	public void startDocument ()
	{
		// 20 is only an initial capacity; the list grows as channels are added.
		channels = new ArrayList<Channel>(20);
		currentChannel = null;
		currentProgram = null;
		currentStream = null;
	}

	@Override
	public void endDocument ()
	{
		if(currentChannel != null)
		{
			if(currentProgram !=null)
			{
				currentChannel.addProgram(currentProgram);
			}
			if(currentStream != null)
			{
				currentChannel.addStream(currentStream);
			}
			// Receives shift as it stands when the channel closes, so channels closed before a now
			// tag use the earlier shift.
			currentChannel.updateProgress(shift);
			channels.add(currentChannel);
		}
		currentChannel = null;
		currentProgram = null;
		currentStream = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{		
		// Clearing here drops whitespace between tags, so the buffer holds only the text of the
		// innermost open element.
		text.setLength(0);
		searchElement(localName);
	}	

	@Override
	public void endElement (String uri, String localName, String qName)
	{
		// Text is passed untrimmed, so " 12" fails Integer.valueOf and takes the fallback, and "
		// true" reads as false.
		initElement(text.toString());
		text.setLength(0);
		currentElement = -1;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		text.append(ch, start, length);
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
		case HASH:
			switch (currentElement)
			{
			case NOW:
				try
				{
					// offset of the local clock from the server time, in seconds
					shift = System.currentTimeMillis()/1000-Long.valueOf(data);
				}
				catch (Exception e)
				{
					// Non-numeric text gives 0; otherwise, for example, a local clock at 1000100 s
					// against a server value of 1000000 yields 100.
					shift = 0;
				}
				break;
			case INTERVAL:
				try
				{
					interval = Integer.valueOf(data);
				}
				catch (Exception e)
				{
					// A present but unparsable interval falls back to 7200; an absent one leaves
					// the old value.
					interval = 7200;
				}
				break;
			default: 
				break;
			}
			break;
		case CHANNEL:
			switch (currentElement)
			{
			case NAME:
			{
				if (currentChannel != null)
				{
					currentChannel.setName(data);
				}
				else
				{
					Log.e("branerex", " case NAME: currentChannel==null");
				}
				break;
			}
			case WIDE:
			{
				try
				{
					if (currentChannel != null)
					{
						currentChannel.setWide(Boolean.valueOf(data));
					}
					else
					{
						Log.e("branerex", " case WIDE: currentChannel==null");
					}
				}
				catch(Exception e)
				{
					currentChannel.setWide(false);
				}

				break;
			}
			case ID:
			{
				if (currentChannel != null)
				{
					try
					{
						currentChannel.setId(Integer.valueOf(data));
					}
					catch(Exception e)
					{
						currentChannel.setId(0);
					}					
				}
				else
				{
					Log.e("branerex", " case ID: currentChannel==null");
				}
				break;
			}
			case ICON:
			{
				if (currentChannel != null)
				{
					currentChannel.setImageId(data);
				}
				else
				{
					Log.e("branerex", " case ICON: currentChannel==null");
				}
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
		case PROGRAM:
		{
			switch (currentElement)
			{				
			case NAME:
			{
				if (currentProgram != null)
				{
					// addName is called once per name element, so a program with several name tags
					// passes on each one.
					currentProgram.addName(data);
				}
				else
				{
					Log.e("branerex", " case NAME: currentProgram==null");
				}
			}
			break;
			case STOPTIME:
			{
				if (currentProgram != null)
				{
					try
					{
						currentProgram.setStopTime(Long.valueOf(data));
						// Times are Unix seconds, multiplied by 1000 for milliseconds, and shown
						// as HH:mm in local time with hours 00 to 23, so midnight reads "00:00".
						currentProgram.setStopTimeText(DateFormat.format("HH:mm",Long.valueOf(data)*1000).toString());
					}
					catch(Exception e)
					{
						currentProgram.setStopTime(0);
						currentProgram.setStopTimeText("");
					}					
				}
				else
				{
					Log.e("branerex", " case STOPTIME: currentProgram==null");
				}
			}
			break;
			case STARTTIME:
			{
				if (currentProgram != null)
				{
					try
					{
						// Unlike STOPTIME, the text is formatted before the number is stored;
						// either way a bad value leaves 0 and an empty string.
						currentProgram.setStartTimeText(DateFormat.format("HH:mm",Long.valueOf(data)*1000).toString());
						currentProgram.setStartTime(Long.valueOf(data));
					}
					catch(Exception e)
					{
						currentProgram.setStartTimeText("");
						currentProgram.setStartTime(0);
					}					
				}
				else
				{
					Log.e("branerex", " case STARTTIME: currentProgram==null");
				}
			}
			break;			
			}
		}
		}
	}

	void searchElement(String name)
	{
		// Suffix matching accepts prefixed names, and the order of checks decides overlaps:
		// "channelid" is not a channel tag but ends in id, so it becomes ID.
		if(name.endsWith("now"))		
		{
			currentElement = NOW;
			rootElement = 0;
			return;
		}
		else if(name.endsWith("interval"))
		{
			currentElement = INTERVAL;
			rootElement = 0;
			return;
		}
		if(name.endsWith("channel"))		
		{
			rootElement = CHANNEL;
			// Closing the previous channel here mirrors endDocument: its pending program and
			// stream are added, progress is updated and the channel is appended.
			if(currentChannel != null)
			{
				if(currentProgram !=null)
				{
					currentChannel.addProgram(currentProgram);
				}
				if(currentStream != null)
				{
					currentChannel.addStream(currentStream);
				}
				currentChannel.updateProgress(shift);
				channels.add(currentChannel);
			}

			currentChannel = null;
			currentProgram = null;
			currentStream = null;

			currentChannel = new Channel(null);
			return;
		}	

		if(name.endsWith("name"))
		{
			currentElement = NAME;
			return;
		}
		else if(name.endsWith("id"))
		{
			currentElement = ID;
			return;
		}
		else if(name.endsWith("icon"))
		{
			currentElement = ICON;
			return;
		}

		else if(name.endsWith("stream"))
		{
			rootElement = STREAM;
			// A previous stream is added to the channel before being replaced; with no channel it
			// is only logged.
			if(currentStream!=null)
			{
				if(currentChannel!=null)
				{
					currentChannel.addStream(currentStream);
					currentStream = null;
				}
				else
				{
					Log.e("Branerex", "Error add new strem to channel, channel == null");
				}
			}
			currentStream = new Stream();
			return;
		}
		else if(name.endsWith("default"))
		{
			currentElement = DEFAULT;
			return;
		}
		else if(name.endsWith("url"))
		{
			currentElement = URL;
			return;
		}
		else if(name.endsWith("interlaced"))
		{
			currentElement = INTERLACED;
			return;
		}

		if(name.endsWith("program"))		
		{
			rootElement = PROGRAM;
			// Same hand-off as for streams, so programs keep document order within their channel.
			if(currentProgram!=null)
			{
				if(currentChannel!=null)
				{
					currentChannel.addProgram(currentProgram);
					currentProgram = null;
				}
				else
				{
					Log.e("Branerex", "Error add new program to channel, channel == null");
				}
			}
			currentProgram = new Program();
			return;
		}

		else if(name.endsWith("starttime"))
		{
			currentElement = STARTTIME;
			return;
		}
		else if(name.endsWith("stoptime"))
		{
			currentElement = STOPTIME;
			return;
		}
		else if(name.endsWith("starttimetext"))
		{
			// No initElement case reads this or stoptimetext, so their text is dropped; display
			// text comes from the starttime and stoptime values.
			currentElement = STARTTIMETEXT;
			return;
		}
		else if(name.endsWith("stoptimetext"))
		{
			currentElement = STOPTIMETEXT;
			return;
		}
		else if(name.endsWith("wide"))
		{
			// wide is handled only while the channel context is active; after a stream or program
			// tag its text is ignored.
			currentElement = WIDE;
			return;
		}
	}	
}
