package nl.teltevex.topogps.mapviewmanager.layers.applayer;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLayerCopyright
{
	static public final String KEY_HOLDER="holder";
	static public final String KEY_HOLDER_URL="holderURL";
	static public final String KEY_LICENSE="license";
	static public final String KEY_LICENSE_URL="licenseURL";

	public String holder;
	public URL holderURL;
	public String license;
	public URL licenseURL;

	public AppLayerCopyright(String holder, String holderURLString, String license, String licenseURLString)
	{
		this.holder=holder;
		this.license=license;
		this.holderURL =createURLFromString(holderURLString);
		this.licenseURL =createURLFromString(licenseURLString);

	}
	/**
	 * Turns a null or malformed string into a null URL instead of throwing, so a bad link simply
	 * drops out of the notice.
	 */
	private static URL createURLFromString(String urlString)
	{
		if (urlString==null) return null;
		URL theURL;
		try
		{
			theURL=new URL(urlString);
		}
		catch (MalformedURLException e)
		{
			return null;
		}
		return theURL;
	}

	public AppLayerCopyright(String holder, URL holderURL, String license, URL licenseURL)
	{
		super();
		this.holderURL =holderURL;
		this.licenseURL =licenseURL;
		this.holder=holder;
		this.license=license;
	}

	/**
	 * A key missing from the object leaves its field null.
	 */
	public AppLayerCopyright(JSONObject jsonData) throws JSONException
	{
		if (jsonData.has(KEY_HOLDER))
		{
			this.holder=jsonData.getString(KEY_HOLDER);
		}
		if (jsonData.has(KEY_HOLDER_URL))
		{
			this.holderURL =createURLFromString(jsonData.getString(KEY_HOLDER_URL));
		}
		if (jsonData.has(KEY_LICENSE))
		{
			this.license=jsonData.getString(KEY_LICENSE);
		}
		if (jsonData.has(KEY_LICENSE_URL))
		{
			this.licenseURL =createURLFromString(jsonData.getString(KEY_LICENSE_URL));
		}
	}
	public JSONObject createJSON() throws JSONException
	{
		JSONObject object = new JSONObject();
		if (holder!=null) object.put(KEY_HOLDER,holder);
		if (holderURL !=null) object.put(KEY_HOLDER_URL, holderURL);
		if (license!=null) object.put(KEY_LICENSE,license);
		if (licenseURL !=null) object.put(KEY_LICENSE_URL, licenseURL.toString());
		return object;
	}
	/**
	 * Only the holder is shown; without a holder the result is the empty string.
	 */
	@Override
	public String toString()
	{
		if (holder!=null)
		{
			return "Holder: "+holder;
		}
		else
		{
			return "";
		}
	}
}
