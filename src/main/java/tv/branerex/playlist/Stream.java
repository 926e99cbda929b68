/*
 * Holds one stream's id, name, URL, default and interlaced flags and bitrate; setName also
 * rederives the bitrate from the name, defaulting to 500.
 */
package tv.branerex.playlist;

public class Stream
{
	String name="";
	int id;
	String url;
	boolean isDefault;
	int bitrate = 500;
	boolean interlaced;
	
	public Stream()
	{

	}

	public void setBitrate(int bitrate)
	{
		this.bitrate = bitrate;
	}
	
	public int getBitrate()
	{
		return bitrate;
	}
	
	public void setInterlaced(boolean interlaced)
	{
		this.interlaced = interlaced;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public void setDefault(boolean isDefault)
	{
		this.isDefault = isDefault;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setName(String name)
	{
		this.name = " "+name;
		int bitrate =500;
		try
		{
			// Digits are joined, so "HD 1500" gives 1500 and "720p 2000" gives 7202000; no digits,
			// or too many for an int, throws and keeps 500.
			bitrate = Integer.parseInt(name.replaceAll("[^0-9]", ""));
		}
		catch (NumberFormatException e)
		{
			
		}

		setBitrate(bitrate);
	}
	
	public boolean getInterlaced()
	{
		return interlaced;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public boolean isDefault()
	{
		return isDefault;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}
}
