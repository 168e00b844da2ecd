/*
 * Reads a GPX document with a pull parser and hands its contents to a GPXImporterListener as Route
 * objects. parseGPXFile walks the XML events and keeps a stack of open element names in tagTree.
 * It sends each start and end tag to didStartTag and didEndTag, which use isTreeTop to match the
 * innermost elements against fixed paths. Document metadata and waypoints collect in baseRoute,
 * while each trk or rte fills its own route from points staged in routeItem. Each track or route
 * that has points is reported when it closes; if none was reported, the waypoints are reported at
 * the closing gpx tag.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.old;

import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.dataimpexp.tools.CountingInputStream;
import nl.teltevex.topogps.dataimpexp.tools.CountingInputStreamListener;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.waypoint.Waypoint;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GPXImporter implements CountingInputStreamListener
{
	/**
	 * Holds document-level metadata and every waypoint; the listener receives it as a waypoint set
	 * only when no track or route was reported.
	 */
	private Route baseRoute;
	/**
	 * The current track or route, replaced at each trk or rte start tag.
	 */
	private Route route;
	/**
	 * Staged point, replaced at each trkpt or rtept start and filled by child end tags before it
	 * is appended to route.
	 */
	private RouteItem routeItem;
	private Waypoint waypoint;

	/**
	 * Stack of the currently open element names, innermost last; isTreeTop matches against its
	 * tail.
	 */
	private ArrayList <String> tagTree;
	private GPXImporterListener importListener;
	private String suggestedTitle;
	private String baseImagePath;
	/**
	 * Set once any track or route has been reported in the current parse; didImportTrackPoint only
	 * tracks whether the current trk or rte received a point.
	 */
	private boolean didImportTrack=false;
	private boolean didImportTrackPoint=false;

	private XmlPullParser parser;
	private SimpleDateFormat secondsDateFormat;
	private SimpleDateFormat miliSecondsDateFormat;


	public GPXImporter(GPXImporterListener importListener)
	{
		this.importListener = importListener;
		// Both patterns require a literal trailing Z and are read in UTC.
		secondsDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

		miliSecondsDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);


		secondsDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		miliSecondsDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

	}

	public void setSuggestedTitle(String suggestedTitle)
	{
		this.suggestedTitle = suggestedTitle;
	}

	public void setBaseImagePath(String baseImagePath)
	{
		this.baseImagePath = baseImagePath;
	}

	public boolean importWithFile(File fileToImport)
	{
		// A missing file returns false without notifying the listener.
		if(fileToImport.exists() == false)
		{
			// File does not exist.
			return false;
		}

		BufferedInputStream bufferedInpuStream = null;
		try {
			bufferedInpuStream = new BufferedInputStream(new FileInputStream(fileToImport));
			CountingInputStream countingStream = new CountingInputStream(bufferedInpuStream);
			countingStream.setListener(this);
			// The stream reports read progress to updateInputStreamProgress and uses the file
			// length as the total.
			countingStream.setFileSize(fileToImport.length());

			return importWithInputStream(countingStream);
		}
		catch(Exception e)
		{
			// Any failure while opening or parsing returns false; closing the buffered stream in
			// finally also closes the wrapped FileInputStream.
			return false;
		}
		finally
		{
			if(bufferedInpuStream != null)
			{
				try
				{
					bufferedInpuStream.close();
				}
				catch(IOException e) {}
			}
		}


	}

	public boolean importWithInputStream(InputStream inputStream)
	{

		try
		{
			parser = Xml.newPullParser();

			// A null encoding lets the parser detect the encoding from the document itself.
			parser.setInput(inputStream, null);

			parseGPXFile();
			return true;
		}
		catch(XmlPullParserException xmlError)
		{
			// Only XML syntax errors reach the listener, with their line and column. Other
			// failures, such as a missing lat attribute or a number that does not parse, are
			// logged and return false.
			int lineNr = xmlError.getLineNumber();
			int posNr  = xmlError.getColumnNumber();
			importListener.didFailParsing(lineNr, posNr, xmlError.getMessage());
			return false;
		}
		catch(Exception e)
		{
			TL.v(this, "OTHER exception: ");
			e.printStackTrace();
			return false;
		}
	}


	private void parseGPXFile() throws Exception
	{
		// State is reset on every call, so one importer can parse again; the suggested title stays
		// unless a metadata name replaces it.
		didImportTrack = false;
		int eventType = parser.getEventType();
		String currentTag = null;
		String currentText = null;
		tagTree = new ArrayList<String>();
		baseRoute = new Route();
		route = new Route();
		baseRoute.setType(RouteType.UNKNOWN);
		routeItem = new RouteItem(0,0);
		waypoint = new Waypoint(); // Staging a waypoint - it is only added after the closing tag of a waypoint
		baseRoute.setTitle(suggestedTitle); // fall back title

		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch(eventType)
			{
				case XmlPullParser.START_TAG:
					// currentText keeps the last text seen, so at an end tag it is that element's
					// text, or null for an empty element such as <name/>.
					currentText = null; // The previous text was e.g. whitespace, so it should be ignored.
					currentTag  = parser.getName();
					tagTree.add(currentTag);
					didStartTag(currentTag);
					break;

				case XmlPullParser.END_TAG:
					// didEndTag runs before the pop, so tagTree still has the closing element on
					// top when the paths are matched.
					didEndTag(parser.getName(), currentText);
					tagTree.remove(tagTree.size()-1);
					break;

				case XmlPullParser.TEXT:
					currentText = parser.getText();
					break;
			}
			eventType = parser.next();
		}
	}

	private void didStartTag(String tagName)
	{
		if(isTreeTop(new String[] {"gpx", "trk", "trkseg", "trkpt"}) || isTreeTop(new String[] {"gpx", "rte", "rtept"}))
		{
			 // New routeitem, reset holders ...
			double latitude = Double.parseDouble(parser.getAttributeValue(null, "lat"));
			// Coordinates come from the lat and lon attributes; if either is absent, parseDouble
			// throws and the whole import ends with false.
			double longitude = Double.parseDouble(parser.getAttributeValue(null, "lon"));
			routeItem = new RouteItem(latitude, longitude);
		}
		else if(isTreeTop(new String[] {"gpx", "wpt"}))
		{
			// Staging a new Waypoint
			double latitude  = Double.parseDouble(parser.getAttributeValue(null, "lat"));
			double longitude = Double.parseDouble(parser.getAttributeValue(null, "lon"));
			waypoint = new Waypoint();
			DBPoint pointWGS = new DBPoint(latitude, longitude);
			waypoint.setPositionWGS(pointWGS);
		}
		else if(isTreeTop(new String[] {"gpx", "trk"}) || isTreeTop(new String[] {"gpx", "rte"}) )
		{
			// Each trk or rte gets a new Route constructed from baseRoute. The point flag is
			// cleared so that one without points is not reported.
			route = new Route(baseRoute);
			didImportTrackPoint = false;
		}

		// A route has no segments, so its track starts together with the route itself
		if(isTreeTop(new String[] {"gpx", "trk", "trkseg"}) || isTreeTop(new String[] {"gpx", "rte"}))
		{
			// This chain is separate from the one above, so on an rte start the route is created
			// first and its single track is started here; each trkseg starts another track.
			route.getTracks().startTrack();
		}
		else if(isTreeTop(new String[] {"gpx", "metadata", "email"}))
		{
			String id = parser.getAttributeValue(null, "id");
			String domain = parser.getAttributeValue(null, "domain");
			// Joins the id and domain attributes with an @ sign.
			String email = id + "@" + domain;
			baseRoute.setAuthorEmail(email);
		}
		else if(isTreeTop(new String[] {"gpx", "metadata", "copyright"}))
		{
			String author = parser.getAttributeValue(null, "author");
			baseRoute.setCopyrightHolder(author);
		}
		else if(isTreeTop(new String[] {"gpx", "metadata", "link"}))
		{
			String url = parser.getAttributeValue(null, "href");
			baseRoute.setUrl(url);
		}
		else if(isTreeTop(new String[] {"gpx", "metadata", "author", "link"}))
		{
			String url = parser.getAttributeValue(null, "href");
			baseRoute.setAuthorUrl(url);
		}
		else if(isTreeTop(new String[] {"gpx", "metadata", "extensions", "routetype"}))
		{
			try {
					// A missing or non-numeric type attribute is caught here; the type stays
					// UNKNOWN and the import goes on.
					int rawType = Integer.parseInt(parser.getAttributeValue(null, "type"));
					baseRoute.setType(RouteType.createWithRawValue(rawType, RouteType.UNKNOWN));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(isTreeTop(new String[] {"trk", "link"}) || isTreeTop(new String[] {"rte", "link"}))
		{
			String url = parser.getAttributeValue(null, "href");
			// Matched on its last two names only, so a link under trk or rte applies to the
			// current route.
			route.setUrl(url);
		}
	}

	private void didEndTag(String tagName, String tagValue)
	{
		if(isTreeTop(new String[] {"gpx", "trk", "trkseg", "trkpt"}) || isTreeTop(new String[] {"gpx", "rte", "rtept"}))
		{
			// Appended when the point closes, so child values such as ele and time are already
			// set.
			route.getTracks().addTrackPoint(routeItem);
			didImportTrackPoint = true;
		}
		else if(isTreeTop(new String[] {"trkpt", "ele"}))
		{
			// These match children of trkpt; a null or non-numeric tagValue makes parseDouble
			// throw, which ends the import with false.
			routeItem.setAltitude(Double.parseDouble(tagValue));
		}
		else if(isTreeTop(new String[] {"trkpt", "geoidheight"}))
		{
			routeItem.setElevation(Double.parseDouble(tagValue));
		}
		else if(isTreeTop(new String[] {"trkpt", "time"}))
		{
			routeItem.setTimeStamp(parseDate(tagValue));
		}
		else if(isTreeTop(new String[] {"trk", "trkseg"}))
		{
			// Nothing to do at the end of a track segment
		}
		else if(isTreeTop(new String[] {"trk"}))
		{
			if(didImportTrackPoint)
			{
				// A trk without points is never passed to the listener.
				didImportTrack = true;
				importListener.importRoute(route);
			}
		}
		else if(isTreeTop(new String[] {"rte"}))
		{
			if(didImportTrackPoint)
			{
				didImportTrack = true;
				importListener.importRoute(route);
			}
		}
		else if(isTreeTop(new String[] {"wpt","name"}))
		{
			waypoint.setTitle(tagValue);
		}
		else if(isTreeTop(new String[] {"wpt","desc"}))
		{
			waypoint.setDescription(tagValue);
		}
		else if(isTreeTop(new String[] {"wpt", "ele"}))
		{
			waypoint.setAltitude(Double.parseDouble(tagValue));
		}
		else if(isTreeTop(new String[] {"wpt", "geoidheight"}))
		{
			waypoint.setElevation(Double.parseDouble(tagValue));
		}
		else if(isTreeTop(new String[] {"wpt", "time"}))
		{
			waypoint.setCreationDate(parseDate(tagValue));
		}
		else if(isTreeTop(new String[] {"wpt"}))
		{
			// The staged waypoint is stored in baseRoute at its closing tag, after its children
			// have filled it.
			baseRoute.addWaypoint(waypoint);
			TL.v(this, "FOUND WAYPOINT: " + waypoint.getTitle());
		}
		else if(isTreeTop(new String[] {"wpt","extensions", "media", "filename"}))
		{
			// Example: with base "/data/imp", the filename "pics/a.jpg" is kept, while "../a.jpg"
			// resolves outside the base folder and is skipped.
			String imagePath = baseImagePath + "/" + tagValue;
			if(isInsideFolder(baseImagePath + "/", imagePath))
			{
				ImageItem imageItem = new ImageItem();
				imageItem.setPath(imagePath);
				TL.v(this, "ADD IMAGEITEM:" + imagePath);
				waypoint.getImageItems().add(imageItem);
			}
		}
		else if(isTreeTop(new String[] {"gpx", "metadata", "name"}))
		{
			baseRoute.setTitle(tagValue);
		}
		else if (isTreeTop(new String[] {"gpx", "metadata", "desc"}))
		{
			baseRoute.setDescription(tagValue);
		}
		else if (isTreeTop(new String[] {"gpx", "metadata", "description"})) // equivalent to <desc> but we allow both
		{
			baseRoute.setDescription(tagValue);
		}
		else if (isTreeTop(new String[] {"gpx", "metadata", "author", "name"}))
		{
			baseRoute.setAuthor(tagValue);
		}
		else if (isTreeTop(new String[] {"gpx", "metadata", "link", "text"}))
		{
			// This metadata check must stay before the general link/text branch below, which would
			// otherwise catch it.
			baseRoute.setUrlName(tagValue);
		}
		else if (isTreeTop(new String[] {"gpx", "metadata", "copyright", "year"}))
		{
			baseRoute.setCopyrightYear(Integer.parseInt(tagValue));
		}
		else if (isTreeTop(new String[] {"gpx", "metadata", "copyright", "license"}))
		{
			baseRoute.setCopyrightLicense(tagValue);
		}
		else if (isTreeTop(new String[] {"gpx", "metadata", "time"}))
		{
			Date date = parseDate(tagValue);
			baseRoute.setCreationDate(date);
		}
		else if (isTreeTop(new String[] {"gpx", "metadata", "keywords"}))
		{
			baseRoute.setKeyWords(tagValue);
		}
		else if(isTreeTop(new String[] {"extensions", "topogpsversion"}))
		{
			// These extension tags match under any extensions element, and all of them write into
			// baseRoute.
			baseRoute.setTopoGPSversion(tagValue);
		}
		else if(isTreeTop(new String[] {"extensions", "topogps:version"}))
		{
			baseRoute.setTopoGPSversion(tagValue);
		}
		else if(isTreeTop(new String[] {"extensions", "topogps:uid"}))
		{
			baseRoute.setUID(Integer.parseInt(tagValue));
		}
		else if(isTreeTop(new String[] {"extensions", "topogps:uidsources"}))
		{
			baseRoute.setUIDSources(tagValue);
		}
		else if(isTreeTop(new String[] {"extensions", "topogps:uidversion"}))
		{
			baseRoute.setVersion(Integer.parseInt(tagValue));
		}
		else if ( isTreeTop(new String[] {"link", "text"}))
		{
			// Link text anywhere other than under metadata link names the current route.
			route.setUrlName(tagValue);
		}
		else if ( isTreeTop(new String[] {"trk", "name"}) || isTreeTop(new String[] {"rte", "name"}))
		{
			route.setTitle(tagValue);
		}
		else if (isTreeTop(new String[] {"trk", "desc"}) || isTreeTop(new String[] {"rte", "desc"}))
		{
			route.setDescription(tagValue);
		}
		else if (isTreeTop(new String[] { "gpx" } ))
		{
			// At the end of the document, if no track or route was reported, the waypoints alone
			// are passed on.
			if(didImportTrack == false && baseRoute.containsWaypoints())
			{
				importListener.importAllWaypointsOfRoute(baseRoute);
			}
		}
	}

	private static boolean isInsideFolder(String folder, String path)
	{
		try
		{
			String folderPath = new File(folder).getCanonicalPath();
			// getCanonicalPath drops a trailing separator, so one is added back; without it a
			// folder "/a/img" would also accept "/a/imgs/x".
			if(!folderPath.endsWith(File.separator))
			{
				folderPath += File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(folderPath);
		}
		catch(IOException e)
		{
			// A path that cannot be resolved counts as outside the folder.
			return false;
		}
	}

	private boolean isTreeTop(String[] tag)
	{
		int tagsInTree  = tagTree.size();
		int tagsInMatch = tag.length;

		// Example: for the tree gpx, trk, trkseg, trkpt, ele and the pattern trkpt, ele, the
		// offset is 3, so indexes 3 and 4 are compared.
		int index = tagsInTree - tagsInMatch; // offset

		// A pattern longer than the open-tag stack cannot match.
		if(index < 0)
		{
			return false;
		}

		for( String s: tag)
		{
			String tagInTree = tagTree.get(index);
			if(s.compareTo(tagInTree) != 0)
			{
				return false;
			}
			index++;
		}
		return true;
	}

	public Date parseDate(final String dateString)
	{
		Date date = null;
		try
		{
			// The seconds pattern is tried first; a value with fractional seconds fails at the
			// '.', where a literal Z is expected, and falls through to the millisecond pattern.
			// Null is returned when neither matches, including for null input, because the
			// exception is caught.
			date = secondsDateFormat.parse(dateString);
		}
		catch(Exception e) {}
		try
		{
			if(date == null)
			{
				date = miliSecondsDateFormat.parse(dateString);
			}
		}
		catch(Exception e)	{}
		return date;
	}

	/**
	 * CountingInputStreamListener
	 */

	@Override
	public void updateInputStreamProgress(int percentage)
	{
		// Forwards the counting stream's percentage to the listener unchanged.
		importListener.updateGPXParserProgress(percentage);
	}
}
