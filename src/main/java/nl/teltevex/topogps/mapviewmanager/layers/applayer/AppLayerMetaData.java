package nl.teltevex.topogps.mapviewmanager.layers.applayer;

import java.util.Date;

import nl.teltevex.topogps.tools.functional.FList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLayerMetaData
{
	static public final String KEY_LENGTH ="lengthInKM";
	static public final String KEY_UPDATED_DATE ="updatedDate";
	static public final String KEY_SIZE_IN_MB ="sizeInMB";
	static public final String KEY_DOWNLOAD_SIZE_IN_MB ="downloadSizeInMB";
	static public final String KEY_COPYRIGHT="copyright";
	static public final String KEY_TEXT="text";

	public Double lenghtInKM = null;
	public Date updatedDate = null;
	public Double sizeInMB=null;
	public Double downloadSizeInMB =null;
	public FList<AppLayerCopyright> copyrights = new FList<>();

	/**
	 * Reference instant in milliseconds for updatedDate; JSON stores dates as seconds after this
	 * instant.
	 */
	private final long unixTimeStampInMiliSecondsOfStart1Jan2000 = 946681200000L;

	public AppLayerMetaData(JSONObject jsonData) throws JSONException
	{
		if (jsonData.has(KEY_LENGTH))
		{
			lenghtInKM=jsonData.getDouble(KEY_LENGTH);
		}
		if (jsonData.has(KEY_UPDATED_DATE))
		{
			// Seconds are scaled to milliseconds and rounded, e.g. 90.5 becomes 90500 ms past the
			// reference instant.
			double e = 1000.0*jsonData.getDouble(KEY_UPDATED_DATE);
			updatedDate=new Date(Math.round(unixTimeStampInMiliSecondsOfStart1Jan2000 + e));
		}
		if (jsonData.has(KEY_SIZE_IN_MB))
		{
			sizeInMB=jsonData.getDouble(KEY_SIZE_IN_MB);
		}
		if (jsonData.has(KEY_DOWNLOAD_SIZE_IN_MB))
		{
			downloadSizeInMB =jsonData.getDouble(KEY_DOWNLOAD_SIZE_IN_MB);
		}
		if (jsonData.has(KEY_COPYRIGHT))
		{
			// Entries are parsed into AppLayerCopyright objects in array order; an entry that is
			// not a JSON object throws JSONException.
			JSONArray copyrightArray = jsonData.getJSONArray(KEY_COPYRIGHT);

			for (int i=0;i<copyrightArray.length();i++)
			{
				JSONObject object = copyrightArray.getJSONObject(i);
				AppLayerCopyright appLayerCopyright = new AppLayerCopyright(object);
				copyrights.add(appLayerCopyright);
			}
		}
	}

	public JSONObject createJSON() throws JSONException
	{
		JSONObject output = new JSONObject();
		if (lenghtInKM !=null) output.put(KEY_LENGTH, lenghtInKM);
		if (updatedDate !=null)
		{
			// Inverse of the constructor: milliseconds past the reference instant divided by 1000,
			// e.g. 90500 ms gives 90.5.
			double e = (updatedDate.getTime() - unixTimeStampInMiliSecondsOfStart1Jan2000)/1000.0;
			output.put(KEY_UPDATED_DATE, e);
		}
		if (sizeInMB!=null) output.put(KEY_SIZE_IN_MB,sizeInMB);
		if (downloadSizeInMB !=null) output.put(KEY_DOWNLOAD_SIZE_IN_MB, downloadSizeInMB);
		if (copyrights.size()>0)
		{
			JSONArray copyrightArray = new JSONArray();
			for (AppLayerCopyright copyright : copyrights)
			{
				JSONObject jsonObject = copyright.createJSON();
				copyrightArray.put(jsonObject);
			}
			output.put(KEY_COPYRIGHT,copyrightArray);
		}
		return output;
	}

	@Override
	public String toString()
	{
		FList<String> txt = new FList<>();
		if (sizeInMB!=null)
		{
			txt.add("Size in MB="+ sizeInMB);
		}
		if (downloadSizeInMB !=null)
		{
			txt.add("Download size in MB="+ downloadSizeInMB);
		}
		if (lenghtInKM !=null)
		{
			txt.add("Length in KM="+lenghtInKM);
		}
		if (updatedDate !=null)
		{
			txt.add("Updated date="+ updatedDate);
		}
		for (AppLayerCopyright copyright : copyrights)
		{
			txt.add("Copyright: "+copyright);
		}
		return txt.collapse(" ");
	}
}
