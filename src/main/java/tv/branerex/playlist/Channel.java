/*
 * Models one playlist channel: its streams, its program guide and the state shown in its list row,
 * each display value held in a SignalClass that reports whether it changed. getView inflates the
 * row once and caches it, and repaint writes only the values whose isChange is true into the
 * widgets, so getView must run before repaint. The head of the program list is the current
 * program: updateProgress turns the clock into a percentage, drops programs that have ended and
 * refreshes the current name. One stream carries the default flag, and touches on the row or star
 * go to the ChannelManager.
 */
package tv.branerex.playlist;

import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.branerex.R;
import tv.branerex.interfaces.ChannelManager;

public class Channel {
	private final String TAG="Channel";
	
	private ArrayList<Stream> streams;
	private ArrayList<Program> programs;
	private SignalClass<String> name;
	private SignalClass<String> url;
	
	private SignalClass<Boolean> current;
	private SignalClass<Boolean> focused;	
	private SignalClass<String> currentProgramName;
	private SignalClass<Integer> progress;
	private SignalClass<Boolean> preffered;
	private SignalClass<String> number;
	
	private ChannelManager channelManager;
	
	boolean wide = false;
	
	private int id = 0;
	private String imageId = "";
	
	/**
	 * Set true by updateProgress when an ended program was dropped, so callers polling
	 * isChangeProgramm know the program panel needs redrawing.
	 */
	private boolean needUpdateProgramPanel = false;
	
	/**
	 * Reused by getFutureProgram across calls instead of building a new builder each time.
	 */
	private StringBuilder futurePrograms = null;
	
	/**
	 * Every display signal except url gets a starting value, so the first repaint finds something
	 * to write for each of them.
	 */
	public Channel(ChannelManager manager)
	{
		channelManager = manager;
		streams = new ArrayList<Stream>();
		programs = new ArrayList<Program>();
		
		name = new SignalClass<String>();
		name.set("");
		url = new SignalClass<String>();
		current = new SignalClass<Boolean>();
		current.set(false);
		focused = new SignalClass<Boolean>();
		focused.set(false);
		currentProgramName = new SignalClass<String>();
		currentProgramName.set("");
		progress = new SignalClass<Integer>();
		progress.set(0);
		preffered = new SignalClass<Boolean>();
		preffered.set(false);
		number = new SignalClass<String>();
		number.set("");
	}
	
	/**
	 * With channelManager null, click and clickStar do nothing; a later getView inflates a new row
	 * because view is null again.
	 */
	public void destroy()
	{
		channelManager = null;
		view = null;
		streams.clear();
	    programs.clear();
	}
	
	/**
	 * The row is inflated only on the first call, and later calls return the cached view even if
	 * resource differs. Row taps are caught on the channelClick child and the star has its own
	 * listener. repaint runs on every call so pending changes reach the widgets.
	 */
	public View getView(LayoutInflater inflater, ViewGroup parent, int resource)
	{
		if (view == null)
		{
			view = inflater.inflate(resource, parent, false); 
			
			ChannelTouch chTouch = new ChannelTouch();
			channelNumber = (TextView)view.findViewById(R.id.channelNumber);
			channelName = (TextView)view.findViewById(R.id.channelName);
			icon = (ImageView)view.findViewById(R.id.image);
			bg = (RelativeLayout)view.findViewById(R.id.channelLayout);
			bgFocused = (RelativeLayout)view.findViewById(R.id.channelFocusedLayout);
			programName = (TextView)view.findViewById(R.id.programName);
			progressBar = (ProgressBar)view.findViewById(R.id.progress);
			star = (CheckBox)view.findViewById(R.id.star);
			start = (TextView)view.findViewById(R.id.startTime);
			stop = (TextView)view.findViewById(R.id.stopTime);
			view.findViewById(R.id.channelClick).setOnTouchListener(chTouch);
			star.setOnTouchListener(new StarTouch());
		}
		repaint();
		
		return view;
	}
	
	public View getView()
	{
		return view;
	}
	
	/**
	 * Needs the widget fields set by getView, since every branch writes to a widget. The program
	 * name is parsed as HTML through imageGetter so the img tag from getCurrentProgramName can be
	 * resolved, and the start and stop times are refreshed in the same step.
	 */
	public void repaint()
	{
		if (name.isChange()) channelName.setText(name.get(true));
		if (url.isChange()) icon.setImageURI(Uri.parse(url.get(true)));
		if (current.isChange()) updateBg(current.get(true));	
		if (focused.isChange()) updateBgFocused(focused.get(true));
		if (currentProgramName.isChange()) 
		{
			programName.setText(Html.fromHtml(currentProgramName.get(true), imageGetter, null));	
			start.setText(getCurrentStartProgram());
			stop.setText(getCurrentStopProgram());
		}
		if (progress.isChange()) 
		{
			progressBar.setProgress(progress.get(true));
			progressBar.refreshDrawableState();
		}
		if (preffered.isChange()) star.setChecked(preffered.get(true));
		if (number.isChange()) channelNumber.setText(number.get(true));
	}
	
	
	public void setImageGetter(Html.ImageGetter getter)
	{
		imageGetter = getter;
	}
	
	/**
	 * Null until getView; setters check it before touching widgets directly.
	 */
	private View view = null;
	TextView channelNumber;
	TextView channelName;
	RelativeLayout bg;
	RelativeLayout bgFocused;
	TextView programName;
	android.widget.ImageView icon;
	ProgressBar progressBar;
	CheckBox star;
	TextView start;
	TextView stop;
	
	private Html.ImageGetter imageGetter;
	
	/**
	 * Opaque blue marks the current channel, opaque dark gray any other.
	 */
	public void updateBg(boolean current)
	{
		if (current)
		{
			bg.setBackgroundColor(0xff60B2FE);
		}
		else
		{
			bg.setBackgroundColor(0xff2F2F2F);
		}
	}
	
	/**
	 * The unfocused color has zero alpha, so the overlay becomes fully transparent.
	 */
	public void updateBgFocused(boolean isFocus)
	{
		if (isFocus)
		{
			bgFocused.setBackgroundColor(Color.GRAY);
		}
		else
		{
			bgFocused.setBackgroundColor(0x002F2F2F);
		}
	}
	
	public boolean isFocused()
	{
		return focused.get(false);
	}
	
	/**
	 * When a row exists the background is updated at once rather than waiting for repaint, then a
	 * layout pass is requested.
	 */
	public void setFocused(boolean isFocuse)
	{
		focused.set(isFocuse);		
		if (view != null)
		{
			updateBgFocused(focused.get(true));
			view.requestLayout();
		}
	}
	
	public void setWide(boolean isWide)
	{
		wide = isWide;
	}
	
	public boolean getWide()
	{
		return wide;
	}

	public void setImageURL(String URI)
	{
		url.set(URI);
		if (view != null) icon.setImageURI(Uri.parse(url.get(true)));
	}
	
	public String getImageUrl()
	{
		return url.get(false);
	}
	
	public void setManager(ChannelManager manager)
	{
		channelManager = manager;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setImageId(String id)
	{
		imageId = id;
	}
	
	public String getImageId()
	{
		return imageId;
	}
	

	public void setName(String name)
	{
		this.name.set(name);
	}
	
	public void setChannelNumber(String number)
	{
		this.number.set(number);
	}
	
	public String getChannelNumber()
	{
		return number.get(false);
	}
	
	/**
	 * Clamps to 0..100, so 130 is stored as 100 and -5 as 0.
	 */
	public void setProgress(int progressPercent)
	{
		if (progressPercent < 0)
		{
			progressPercent = 0;
		}
		else if (progressPercent > 100)
		{
			progressPercent = 100;
		}
		
		progress.set(progressPercent);
	}
	
	/**
	 * Acts only on ACTION_UP but returns true for every action, so the whole gesture keeps coming
	 * to this listener.
	 */
	private class ChannelTouch implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction()!= android.view.MotionEvent.ACTION_UP) return true; 
			click();
			return true;				
		}		
	}
	
	public void click()
	{
		if (channelManager != null)
		{
			channelManager.clickChannel(this);
			Log.i(TAG, "Click channel");
		}
	}
	
	/**
	 * Unlike the row, the star reacts on ACTION_DOWN, as soon as the finger touches.
	 */
	private class StarTouch implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction()!= android.view.MotionEvent.ACTION_DOWN) return true; 
			clickStar();
			return true;				
		}		
	}
	
	public void clickStar()
	{
		if (channelManager != null)
		{
			channelManager.clickStar(this);
			Log.i(TAG, "Click star");
		}
	}
	
	public int getProgress()
	{
		return progress.get(false);
	}
	
	public void setPreffered(boolean pref)
	{
		preffered.set(pref);; 
	}
	
	public boolean isPreffered()
	{
		return preffered.get(false); 
	}
	
	public void setCurrent(boolean isCurrent)
	{
		current.set(isCurrent);
		if (view != null) updateBg(current.get(true));	
	}
	
	public boolean isCurrent()
	{
		return current.get(false);
	}
	
	/**
	 * A stream flagged default clears the flag on all earlier ones. The first stream in an empty
	 * list becomes default even if it was not flagged.
	 */
	public void addStream(Stream stream)
	{
		if (stream.isDefault())
		{
			for (int i=0;i<streams.size();i++)
			{
				streams.get(i).setDefault(false);
			}
		}
		streams.add(stream);
		if (streams.size() == 1)
		{
			stream.setDefault(true);
		}
	}
	
	/**
	 * Adds as given, with no change to default flags, so the list may end up with none or several
	 * defaults.
	 */
	public void addStreams(ArrayList<Stream> stream)
	{
		streams.addAll(stream);
	}
	
	public Stream getStreamByIndex(int index)
	{
		if ((index < 0) || (index >= streams.size())) return null;
		return streams.get(index);
	} 
	
	public ArrayList<Stream> getStreams()
	{
		return streams;
	}
	
	
	
	/**
	 * Only the first added program changes the head of the list, so only then is the current name
	 * recomputed.
	 */
	public void addProgram(Program program)
	{
		programs.add(program);
		if (programs.size() == 1)
		{
			currentProgramName.set(getCurrentProgramName());
		}
	}
	
	public ArrayList<Program> getPrograms()
	{
		return programs;
	}
	
	public void addPrograms(ArrayList<Program> prog)
	{
		programs.addAll(prog);
		currentProgramName.set(getCurrentProgramName());
	}
	
	public int countProgram()
	{
		return programs.size();
	}
	
	/**
	 * Clearing the name marks it changed, so the next repaint empties the program widgets.
	 */
	public void removeAllProg()
	{
		programs.clear();
		currentProgramName.set("");		
	}
	
	public void removeAllStreams()
	{
		streams.clear();
	}
	
	/**
	 * Returns the first stream flagged default, or null when none is.
	 */
	public Stream getDefaultStream()
	{
		Stream stream = null;
		for (int i=0; i<streams.size(); i++)
			if (streams.get(i).isDefault()) 
			{
				stream = streams.get(i);
				return stream;
			}
		return stream;
	}
	
	public void refreshDefaultStream()
	{
		// Reads the manager before the empty check, so channelManager must be set. A saved value
		// of 0 falls back to 500.
		int prefBitrate = channelManager.getSavedBitrade();
		if (prefBitrate == 0)
		{
			prefBitrate = 500;
		}
		
		if ((streams.size() == 0)) return;
		
		// pick the stream whose bitrate is closest to the preferred one
		int ibest = 0;
		int iabs = Math.abs(streams.get(0).getBitrate() - prefBitrate);
		streams.get(0).setDefault(false);
		// Every flag is cleared while scanning. The strict comparison keeps the earlier stream on
		// a tie; with bitrates 300 and 800 and a preferred 500, the distances are 200 and 300, so
		// index 0 wins.
		for (int i=1; i<streams.size(); i++)
		{
			streams.get(i).setDefault(false);			
			if (Math.abs(streams.get(i).getBitrate() - prefBitrate) < iabs)
			{
				ibest = i;
				iabs = Math.abs(streams.get(i).getBitrate() - prefBitrate);
			}
		}
		streams.get(ibest).setDefault(true);
	}
	
	public int getDefaultStreamIndex()
	{
		for (int i=0; i<streams.size(); i++)
			if (streams.get(i).isDefault()) 
			{
				return i;
			}
		// -5 means no stream is flagged default.
		return -5;
	}

	/**
	 * Flags each stream that equals the argument. If none matched and the list is not empty, the
	 * first stream becomes default so one always exists.
	 */
	public void setDefaultStream(Stream stream)
	{
		int cnt = streams.size();
		for (int i=0;i<cnt; i++)
		{
			streams.get(i).setDefault(false);
			if (streams.get(i).equals(stream))
			{
				streams.get(i).setDefault(true);
			}
		}
		
		if ((getDefaultStream() == null) && (cnt > 0))
		{
			streams.get(0).setDefault(true);
		}
	}
	
	/**
	 * Only the first flagged stream is cleared. An out-of-range index leaves no default at all.
	 */
	public void setDefaultStreamByIndex(int index)
	{
		if (getDefaultStream() != null)
		{
			getDefaultStream().setDefault(false);
		}
		
		if ((index >= 0) && (index < streams.size()))
			streams.get(index).setDefault(true);
	}
	
	public boolean isChangeProgramm()
	{
		return needUpdateProgramPanel;
	}
		
	/**
	 * deltaTime is in seconds and is subtracted from the current time before comparing with
	 * program times. The flag is reset first so that only this call decides it.
	 */
	public void updateProgress(long deltaTime)
	{
		needUpdateProgramPanel = false;
		
		if (programs.isEmpty())
		{
			setProgress(0);
			return;
		}
		
		// A start time of zero or less counts as unknown and shows no progress.
		if (programs.get(0).getStartTime()<=0)
		{
			setProgress(0);
			return;
		}
		
		// Example: start 1000, stop 2000 and a corrected time of 1250 give 0.25, shown as 25.
		float progr = (float)(System.currentTimeMillis()/1000-deltaTime-programs.get(0).getStartTime())/(programs.get(0).getStopTime()-programs.get(0).getStartTime());
		if (progr < 0)
		{
			setProgress(0);
		}
		else if (progr > 1.0)
		{
			if (programs.size()==0)
			{
				setProgress(100);
			}
			else
			{			
				// current program has ended: drop it and recompute for the next one
				removeFirstProg();
				if (isCurrent()) channelManager.checkCurrentProgram();
				// The recursive call resets needUpdateProgramPanel to false, so it is set again
				// afterwards.
				updateProgress(deltaTime);
				needUpdateProgramPanel = true;
			}
		}
		else
		{
			setProgress((int)(100.0f*progr));
		}
	}
	
	/**
	 * Recomputes currentProgramName so the next repaint shows the new head program.
	 */
	private void removeFirstProg()
	{
		if (programs.size() != 0)
		{
			programs.remove(0);
			currentProgramName.set(getCurrentProgramName());
		}
	}
	
	/**
	 * A forbidden program gets an img tag resolved by imageGetter in repaint. Otherwise the format
	 * leaves a leading space before the name.
	 */
	public String getCurrentProgramName()
	{
		String text = "";
		if (programs.size() != 0)
		{
			String strImage = "";
			if (programs.get(0).isForbidden())
			{
				strImage = "<img src=\"upd_inactive\">";
			}
			text = String.format("%s %s", strImage, programs.get(0).getName());
		}
		return text;
			
	}
	
	public String getCurrentStartProgram()
	{
		String text = "";
		if (programs.size() != 0)
		{
			text = programs.get(0).startTimeText;
		}
		return text;
	}
	
	public String getCurrentStopProgram()
	{
		String text = "";
		if (programs.size() != 0)
		{
			text = programs.get(0).stopTimeText;
		}
		return text;
	}	
	
	/**
	 * Covers programs from index 1 on, skipping the current one. Each line ends in a br tag
	 * followed by a newline.
	 */
	public String getFutureProgram()
	{
		if (futurePrograms == null)
		{
			futurePrograms = new StringBuilder();
		}
		futurePrograms.delete(0, futurePrograms.length());
		for (int i=1; i<programs.size();i++)
		{
			futurePrograms.append(String.format("%s\n", getProgramLine(i)));
		}
		return futurePrograms.toString();
	}
	
	public boolean isCurrentProgramForbidden()
	{
		return (programs.size() != 0) ? programs.get(0).isForbidden() : false;
	}
	
	/**
	 * Builds the start time text, an optional img tag for a forbidden program, then the name and a
	 * br tag.
	 */
	private String getProgramLine(int i)
	{
		if (i >= programs.size()) return "";
		
		String strImage = "";
		if (programs.get(i).isForbidden())
		{
			strImage = "<img src=\"upd_inactive\">";
		}
		
		String text = String.format("%s %s %s <br>",
				programs.get(i).getStartTimeText(), strImage, programs.get(i).getName()); 
		return text;
	}	
}
