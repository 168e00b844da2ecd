/*
 * Reads a KML stream event by event. didStartElement creates the object an opening tag announces
 * and keeps it in a field, and didEndElement fills that object from text and child elements. On
 * closing, it files the object into the document's flat feature list or its style list. Folder
 * nesting is kept as push and pop entries in that list rather than as a tree. When parsing ends,
 * process walks the features in order and groups routes and waypoints per folder segment. It hands
 * them on through didReadRoute, didReadWaypoints and the inherited folder and archive calls. All
 * of this goes through shared fields, so one instance handles one document at a time.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.teltevex.topogps.dataimpexp.dataformats.xml.BaseXMLParser;
import nl.teltevex.topogps.dataimpexp.dataformats.xml.XMLElement;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint3D;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.tools.DateFormatterTools;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.Waypoint;

public class KMLParser extends BaseXMLParser
{
	/**
	 * Limit on TRACKS-mode routes in one folder segment. With 10 such routes, processData still
	 * reports the segment's LINESTRINGS-mode routes, but with 11 it drops them.
	 */
	private int maximumNumberOfMultiLineStringsAcceptedAsRoute = 10;
	@SuppressWarnings("unused")
	private int minimumNumberOfAnnotatedPointsAcceptedAsGeometryCollection = 25;

	/**
	 * Collects features, styles, name and description of the file being parsed, and is replaced in
	 * didStartParsing.
	 */
	private KMLDocument          document;
	private KMLPlacemark         placemark;
	/**
	 * Result of the last closed coordinates element, read by the enclosing LineString, Point or
	 * LinearRing when it closes; null after a parse that rejected a point.
	 */
	private FList<WGSPoint3D>    coordinates;
	/**
	 * Both track lists are non-null only between a Track start and its end, and that is how a
	 * "when" or "coord" element knows it belongs to a track.
	 */
	private FList<Date>          trackTimeStamps;
	private FList<WGSPoint3D>    trackCoordinates;
	private KMLStyle             style;
	private KMLPolygon           polygon;
	/**
	 * Last closed LinearRing; it outlives its element so that later end events on a Polygon
	 * boundary path can attach it as outer or interior ring.
	 */
	private KMLLineString        linearRing;
	private RouteTrack           routeTrack;
	/**
	 * Folder whose name and description are still being read; it is pushed into the feature list
	 * as soon as its first child Folder, NetworkLink or Placemark starts, and set back to null.
	 */
	private KMLFolder            folder;
	private KMLNetworkLink       networkLink;
	/**
	 * Value of the last "when" read outside a track; copied when its TimeStamp element closes.
	 */
	private Date                 timeStamp;
	private KMLAuthor            author;
	private String               link;
	/**
	 * Last altitudeMode element read; cleared at each Placemark, Point and Track start so a value
	 * never leaks from one geometry to the next.
	 */
	private KMLAltitudeMode      altitudeMode;
	private KMLExtendedData       extendedData;
	private KMLExtendedDataElement extendedDataElement;

	/**
	 * Formats tried in this order by parseTimeStamp; built once per parser.
	 */
	private final SimpleDateFormat df_seconds;
	private final SimpleDateFormat df_seconds_tz;
	private final SimpleDateFormat df_days;

	public KMLParser()
	{
		super("kml");
		this.placemark = null;
		this.document  = new KMLDocument();
		this.coordinates = null;
		this.style = null;
		this.polygon = null;
		this.routeTrack = null;
		this.linearRing = null;
		this.folder = null;
		this.networkLink = null;
		this.timeStamp = null;
		this.author = null;
		this.link = null;
        this.extendedDataElement = null;
        this.extendedData = null;

		this.df_seconds = DateFormatterTools.iso8601_secondsAccuracy();
		this.df_seconds_tz = DateFormatterTools.iso8601_secondsAccuracy_withTimeZone();
		this.df_days = DateFormatterTools.iso8601_dateAccuracy();
	}

	/**
	 * Clears per-file state and starts a fresh document, so nothing from an earlier parse reaches
	 * the next one.
	 */
	@Override
	public void didStartParsing()
	{
		this.coordinates = null;
		this.style = null;
		this.placemark = null;
		this.polygon = null;
		this.linearRing = null;
		this.routeTrack = null;
		this.folder = null;
		this.networkLink = null;
		this.timeStamp = null;
		this.author = null;
		this.link = null;
		document = new KMLDocument();
	}

	/**
	 * Only opens containers and resets fields here; all text values arrive in didEndElement.
	 */
	@Override
	public void didStartElement(String elementName, FMap<String, String> attributes) throws Exception
	{
		switch (elementName)
		{
			case "Style"         :
				// A Style without an id is not kept: with style null, its LineStyle, PolyStyle and
				// IconStyle are not created and its end adds nothing.
				String id = attributes.get("id");
				if (id != null)
				{ this.style = new KMLStyle(id); }
				else
				{ this.style = null; }
				break;
            case "ExtendedData"  : this.extendedData = new KMLExtendedData();
                                   break;
            // A Data element without a name attribute leaves extendedDataElement null, so its
            // displayName and value are ignored.
            case "Data"          : String dataName = attributes.get("name");
                                   if (dataName != null)
                                   { this.extendedDataElement = new KMLExtendedDataElement(dataName,"",null); }
                                   break;
			// Reset so that a "when" whose text fails to parse leaves null instead of the previous
			// time.
			case "when"          : this.timeStamp = null;
								   break;
			case "TimeStamp"     : this.timeStamp = null;
								   break;
			// Pushing the enclosing folder first puts the parent's push entry before anything the
			// child adds.
			case "Folder"        : pushFolderIfPossible();
								   this.folder = new KMLFolder("",null);
			                       break;
			case "NetworkLink"   : pushFolderIfPossible();
								   this.networkLink = new KMLNetworkLink("",null);
			                       break;
			// The href is taken from the attribute now and only assigned to the placemark when the
			// link element closes.
			case "atom:link"     : this.link = attributes.get("href");
								   break;
			case "atom:author"   : this.author = new KMLAuthor("",null,null);
								   break;
			case "LinearRing"    : this.linearRing = null;
								   break;
			case "Polygon"       : this.polygon = null;
								   break;
			// Fresh lists mark the inside of a track; the altitude mode is cleared so only one
			// given for this track counts.
			case "gx:Track"      :
			case "Track"         : this.routeTrack = new RouteTrack();
			                       this.trackCoordinates = new FList<WGSPoint3D>();
			                       this.trackTimeStamps = new FList<Date>();
			                       this.altitudeMode = null;
			                       break;
			// Cleared so a geometry never picks up coordinates from an earlier element.
			case "coordinates"   : this.coordinates = null;
			                       break;
            // Sub-styles are created only inside a Style that was kept, which the colour and width
            // handling at the end of didEndElement relies on.
            case "IconStyle"     : if (this.style != null)
                                   { this.style.iconStyle = new KMLIconStyle(); }
                                   break;
			case "LineStyle"     : if (this.style != null)
								   { this.style.lineStyle = new KMLLineStyle(); }
			                       break;
            case "PolyStyle"     : if (this.style != null)
                                   { this.style.polyStyle = new KMLPolyStyle(); }
                                   break;
			// Clearing the track lists makes a "when" in this placemark outside any track go to
			// timeStamp.
			case "Placemark"     : pushFolderIfPossible();
								   this.placemark = new KMLPlacemark();
								   this.altitudeMode = null;
								   this.trackTimeStamps = null;
                                   this.trackCoordinates = null;
								   break;
			case "Point"         : this.altitudeMode = null;
			                       break;
		}
	}

	/**
	 * First handles the element by its own name, then by its parent's name, returning early for
	 * children it consumes. The remaining path checks then attach rings, style colours and widths,
	 * and link hrefs.
	 */
	@Override
	public void didEndElement(XMLElement xmlElement) throws Exception
	{
		switch (xmlElement.name)
		{
			// A null result, when any point is invalid, makes the enclosing LineString, Point or
			// LinearRing add nothing.
			case "coordinates"    : this.coordinates = parseCoordinateString(xmlElement.value);
									break;
			case "coord"          :
			// Track coordinates are space separated, one point per element; points that fail
			// parsing are skipped, which can leave fewer points than times.
			case "gx:coord"       : if (this.trackCoordinates != null)
			                        {
									   WGSPoint3D point = parseCoord(xmlElement.value);
									   trackCoordinates.addIfNotNull(point);
									   }
									break;
			// Track times must include a time of day, while a standalone TimeStamp may be date
			// only.
			case "when"           : if (trackTimeStamps != null)
									{
								   	   Date d = parseTimeStamp(xmlElement.value, false);
								   	   trackTimeStamps.addIfNotNull(d);
                                        }
								    else
								    { this.timeStamp = parseTimeStamp(xmlElement.value, true); }
								    break;
			// polygon is only set once an outer boundary ring has been attached below, so a
			// Polygon without one adds nothing.
			case "Polygon"        : if (this.polygon != null && this.placemark != null)
			                        { this.placemark.polygons.add(this.polygon); }
									break;
			case "LineString"     : if (this.coordinates != null && this.placemark != null)
									{
									   KMLLineString lineString = getLineString(coordinates);
									   this.placemark.lineStrings.addIfNotNull (lineString);
									}
									break;
			// Only the first coordinate is used; without an altitudeMode element the point is
			// clamped to the ground.
			case "Point"          : if (this.coordinates != null && this.placemark != null)
			                        {
			                           WGSPoint3D coordinate1 = this.coordinates.getFirst ();
			                           KMLAltitudeMode  alt = KMLAltitudeMode.CLAMP_TO_GROUND;
			                           if (this.altitudeMode != null)
			                           { alt = this.altitudeMode; }
			                           if (coordinate1 != null)
			                           { this.placemark.points.add (new KMLPoint(coordinate1, alt)); }
			                           }
			                        break;
			// The pop entry is added only when a push entry was made for that folder. A folder
			// that was never pushed is dropped.
			case "Folder"         : if (this.folder != null)
			                        { this.folder = null; }
			                        else
			                        { this.document.features.add(KMLFeature.popFolder()); }
			                        break;
			// The link becomes a feature of its own in document order, after any folder pushed at
			// its start.
			case "NetworkLink"    : if (this.networkLink != null)
			                        {
									   this.document.features.add(KMLFeature.networkLink(this.networkLink));
									   this.networkLink = null;
									}
			                        break;
			case "Placemark"      : if (this.placemark != null)
									{this.document.features.add(KMLFeature.placemark(this.placemark));}
			                        break;
			// Rings always get the default clamp-to-ground mode from getLineString, whatever
			// altitudeMode was read.
			case "LinearRing"     : if (this.coordinates != null)
			                        { this.linearRing = getLineString(coordinates); }
									break;
			case "gx:Track"       :
			// A track with zero or one point is dropped; with more, its points are paired with the
			// times collected for it.
			case "Track"          : if (this.placemark != null)
			                        {
			                           if (this.trackCoordinates != null && this.trackCoordinates .size() > 1)
			                           {
									      RouteTrack newFixedRouteTrack = getRouteTrack(trackCoordinates,trackTimeStamps);
									      this.placemark.routeTracks.addTrack(newFixedRouteTrack);
			                           	}
			                        	}
			                        // Cleared even without a placemark, so a later "when" is read
			                        // as a plain timestamp again.
			                        this.trackTimeStamps = null;
			                        this.trackCoordinates = null;
									break;
			case "Style"          : if (this.style != null)
			                        { this.document.styles.add(this.style); }
									break;
            // A Data element outside ExtendedData is discarded, but it is always cleared so its
            // values cannot reach a later element.
            case "Data"           : if (this.extendedDataElement != null)
                                    {
                                      if (this.extendedData != null)
                                      { this.extendedData.elements.put(this.extendedDataElement.name, this.extendedDataElement); }
                                      this.extendedDataElement = null;
                                    }
                                    break;
			// The last value read wins and applies to the next Point or track that closes.
			case "altitudeMode"   :
			case "gx:altitudeMode": this.altitudeMode = KMLAltitudeMode.createWithRawValue(xmlElement.value);
			                        break;
		}
		// Children of Document always return here, so the path checks further down never see them.
		if (xmlElement.parent.equals("Document"))
		{
			switch (xmlElement.name)
			{
				case "name"        : this.document.name = xmlElement.value;
								     break;
				case "description" : this.document.description = xmlElement.value;
								     break;
				case "TimeStamp"   : this.document.timeStamp = timeStamp;
				                     break;
				case "atom:author" : this.document.author = this.author;
				                     break;
			}
			return;
		}
		else if (xmlElement.parent.equals("Placemark"))
		{
			// Children of a Placemark that could not be created are ignored.
			if (placemark == null)
			{ return; }
			switch (xmlElement.name)
			{
				case "name"        : this.placemark.name = xmlElement.value;
									 break;
				case "description" : this.placemark.setDescriptionWithImageTags(xmlElement.value);
									 break;
				case "TimeStamp"   : this.placemark.timeStamp = this.timeStamp;
									 break;
				case "styleUrl"    : this.placemark.styleURL = xmlElement.value;
									 break;
				case "atom:author" : this.placemark.author = this.author;
			                         break;
				case "atom:link"   : this.placemark.url = this.link;
									 break;
				case "ExtendedData": if (this.extendedData != null)
									  { this.placemark.extendedData = this.extendedData; }
									  break;
				case "phoneNumber" : this.placemark.phoneNumber = xmlElement.value;
										break;
				}
			return;
		}
		else if (xmlElement.parent.equals("Folder"))
		{
			// Name and description are taken only while the folder is not yet pushed, so they
			// count only if they appear before the folder's first child feature.
			if (folder != null)
			{
				switch (xmlElement.name)
				{
					case "name"        : this.folder.name = xmlElement.value;
									     break;
					case "description" : this.folder.description = xmlElement.value;
					                     break;
				}
				return;
			}
		}
		else if (xmlElement.parent.equals("atom:author"))
		{
			if (author != null)
			{
				switch (xmlElement.name)
				{
					case "atom:email" : this.author.emailAddress = xmlElement.value;
				                        break;
					case "atom:name"  : this.author.name = xmlElement.value;
				                        break;
					case "atom:uri"   : this.author.url = xmlElement.value;
				                        break;
				}
				return;
			}
		}
		else if (xmlElement.parent.equals("NetworkLink"))
		{
			// Only the name is read here; the href arrives through the Link path check at the end.
			if ((networkLink != null) && (xmlElement.name.equals("name")))
			{ this.networkLink.name = xmlElement.value; }
		}
		else if (xmlElement.parent.equals("Data"))
		{
			if (extendedDataElement != null)
			{
				switch (xmlElement.name)
				{
					case "displayName" : this.extendedDataElement.displayName = xmlElement.value;
				                         break;
					case "value"       : this.extendedDataElement.value = xmlElement.value;
	                                     break;
				}
				return;
			}
		}

		// For a ring, the outer-boundary path creates a new polygon, and the inner-boundary path
		// adds the ring to the polygon already created.
		if (this.linearRing != null)
		{
			if (isTreeTop(new String[]{"Polygon","outerBoundaryIs"}))
			{ this.polygon = new KMLPolygon(this.linearRing); }
			else if (isTreeTop(new String[]{"Polygon","innerBoundaryIs","LinearRing"}))
			{
			 	if (polygon != null)
			 	{ polygon.interiorRings.add(this.linearRing); }
			}
		}

		// Colours and widths are set only inside a Style kept at its start; a width that is not a
		// number makes parseDouble throw out of didEndElement.
		if (this.style != null)
		{
			if (this.style.lineStyle != null)
			{
				if (isTreeTop(new String[]{"Style","LineStyle","color"}))
			    { this.style.lineStyle.color = KMLColor.createWithKMLColorString(xmlElement.value); }
			    else if (isTreeTop(new String[]{"Style","LineStyle","width"}))
			    { this.style.lineStyle.width = Double.parseDouble(xmlElement.value); }
			}
			if (this.style.polyStyle != null)
			{
				if (isTreeTop(new String[]{"Style","PolyStyle","color"}))
				{ this.style.polyStyle.color = KMLColor.createWithKMLColorString(xmlElement.value); }
			}
			if (this.style.iconStyle != null)
			{
			    if (isTreeTop(new String[]{"Style","IconStyle","color"}))
			    { this.style.iconStyle.color = KMLColor.createWithKMLColorString(xmlElement.value); }
			}
		}

		if (isTreeTop(new String[]{"NetworkLink","Link","href"}))
		{
		 	if (networkLink != null)
		 	{ this.networkLink.href = xmlElement.value; }
		}
	}

	/**
	 * All grouping into routes and waypoints happens here, after the full document is known,
	 * because the no-folder case needs every placemark first.
	 */
	@Override
	public void didFinishParsing()
	{
		process(this.document);
	}

	/**
	 * Without folders, all placemark waypoints are collected first and added to every route. For
	 * example, two track placemarks and five point placemarks give two routes, each carrying the
	 * five waypoints, and no separate waypoint set. With folders, routes and waypoints are
	 * gathered per segment between push and pop entries and flushed at each boundary.
	 */
	private void process(KMLDocument document)
	{
	    boolean fileContainsNoFolders = !document.containsFolders();
	    FList<Waypoint> fileWaypoints = new FList<Waypoint>();

	    String documentName = document.name;
	    // The file's own name wins; the suggested title is only a fallback.
	    if (documentName == null && this.suggestedImportProperties != null)
	    { documentName = this.suggestedImportProperties.title; }

	    // Without a source path, no file waypoints are collected, so a folder-less file without
	    // routes reports an empty set.
	    if (fileContainsNoFolders && sourceFilePath != null)
        {
             String absoluteFilePath = this.sourceFilePath.getAbsolutePath();
	         for (KMLFeature feature : document.features)
	         {
	             KMLPlacemark placeMark = feature.getPlacemark();
                 if (placeMark == null)
                 { continue; }
	             fileWaypoints.addAll(placeMark.makeWaypoints(absoluteFilePath));
	             }
	    }

        FList<KMLFeature> features = document.features;
        boolean routeRead = false;

        FList<FPair<Route,KMLRouteTracksMode>> fileRoutes = new FList<FPair<Route,KMLRouteTracksMode>>();
        FList<Waypoint> folderWaypoints = new FList<Waypoint>();
		for (KMLFeature feature : features)
		{
			switch(feature.getFeatureType())
			{
				case PLACEMARK:
				    KMLPlacemark placeMark = feature.getPlacemark();
					if (placeMark == null)
					{ break; }

				    FPair<Route,KMLRouteTracksMode> placeMarkRoutePair = placeMark.makeRoute();
                    if (placeMarkRoutePair != null)
					{
					    if (fileContainsNoFolders)
					    { placeMarkRoutePair.first.addWaypoints(fileWaypoints); }
                        fileRoutes.add(placeMarkRoutePair);
                        routeRead = true;
				    }
					if (!fileContainsNoFolders)
					{ folderWaypoints.addAll(placeMark.makeWaypointsWithKMLFilePath(this.sourceFilePath)); }
					break;
				case PUSH_FOLDER:
				    KMLFolder pushedFolder = feature.getFolder();
				    if (pushedFolder == null)
				    { break; }
                    // Flushing before the push reports what came before this folder at the
                    // enclosing level.
                    processData(fileRoutes, folderWaypoints, documentName);
                    fileRoutes.clear();
                    folderWaypoints.clear();
                    processPushFolder(pushedFolder.name,pushedFolder.description);
                    break;
				case NETWORK_LINK:
				    KMLNetworkLink networkLink = feature.getNetworkLink ();
				    if (networkLink != null)
				    { processOtherFileFromArchive(networkLink.href, true, networkLink.name); }
                    break;
				case POP_FOLDER:
                    processData(fileRoutes, folderWaypoints, documentName);
                    fileRoutes.clear();
                    folderWaypoints.clear();
                    processPopFolder();
					break;
			}
		}
		// A folder-less file reports its waypoints on their own only when no route took them; the
		// last processData then reports only the remaining routes.
		if (fileContainsNoFolders && !routeRead)
		{ didReadWaypoints(fileWaypoints,documentName); }
		processData(fileRoutes, folderWaypoints, documentName);
	}

	/**
	 * Reports one folder segment; waypoints are only reported when there are any.
	 */
	private void processData(FList<FPair<Route,KMLRouteTracksMode>> fileRoutes, FList<Waypoint> fileRaypoints, String documentName)
    {
        boolean processTracks = (fileRoutes.filter(routePair -> (routePair.second == KMLRouteTracksMode.TRACKS)).size() <= this.maximumNumberOfMultiLineStringsAcceptedAsRoute);

        // routes are passed on in reverse order
        for (FPair<Route,KMLRouteTracksMode> fileRoutePair : fileRoutes.reversed())
        {
            // line string routes are skipped when there are too many track routes
            if (fileRoutePair.second != KMLRouteTracksMode.LINESTRINGS || processTracks)
            {
                didReadRoute(fileRoutePair.first);
            }
        }
        if (fileRaypoints.size() > 0)
        { didReadWaypoints(fileRaypoints,documentName); }
    }


	/**
	 * Times are used only when there is exactly one per point. For example, four points and three
	 * parsed times give a track of plain points with their altitudes. With times, altitude is
	 * dropped to NaN unless the altitude mode in effect at the track's end is ABSOLUTE.
	 */
	private RouteTrack getRouteTrack(FList<WGSPoint3D> points, FList<Date> times)
	{
		if ((times==null) || (points.size () != times.size ()))
		{ return new RouteTrack(points.map (WGSPoint3D::getRouteItem)); }

		FList<RouteItem> routeItems = new FList<RouteItem>(points.size());
		for (int i = 0; i < points.size(); i++)
		{
		  RouteItem ri = points.get(i).getRouteItem();
		  if (this.altitudeMode != KMLAltitudeMode.ABSOLUTE)
		  { ri.setAltitude(Double.NaN); }
		  ri.setTimeStamp(times.get(i));
		  routeItems.add(ri);
		}

		return new RouteTrack(routeItems);
	}

	/**
	 * Pushes at most once per folder, because the field is cleared after the push.
	 */
	private void pushFolderIfPossible()
	{
		if (this.folder == null)
		{ return; }

		this.document.features.add(KMLFeature.pushFolder(this.folder));
		this.folder = null;
	}


	/**
	 * Copies the coordinates into a new line string with the default clamp-to-ground altitude
	 * mode.
	 */
	private KMLLineString getLineString (FList<WGSPoint3D> coordinates)
	{
		if (coordinates == null)
		{ return null; }
		KMLLineString lineString = new KMLLineString();
		lineString.points.ensureCapacity(coordinates.size());
		lineString.points.addAll(coordinates);
		return lineString;
	}

	/**
	 * Reads whitespace-separated "longitude,latitude[,altitude]" tuples. For example, "4.9,52.4,3
	 * 5.1,52.1" gives latitude 52.4, longitude 4.9, altitude 3, then latitude 52.1, longitude 5.1
	 * with a NaN altitude.
	 */
	@SuppressWarnings("static-method")
	public FList<WGSPoint3D> parseCoordinateString(String input) throws Exception
	{
		String removed = "\n ";
		FList<WGSPoint3D> coordinateList = new FList<WGSPoint3D>();

		input = StringTools.trimStringWithCharactersInString(input, removed);
		String[] coordinates = input.split("\\s+");

		for (String item : coordinates)
		{
			String[] record = item.split(",");

			// Tuples with fewer than two fields, including the empty token a leading space
			// produces, are skipped rather than rejected.
			if (record.length >= 2)
			{
				double latitude = Double.NaN, longitude = Double.NaN, altitude = Double.NaN;
				latitude = Double.parseDouble(record[1].trim());
				longitude = Double.parseDouble(record[0].trim());
				if (record.length >= 3)
				{ altitude = Double.parseDouble(record[2].trim()); }
				WGSPoint3D point = new WGSPoint3D(latitude,longitude,altitude);
				// One invalid point rejects the whole list, and a non-numeric field throws
				// instead.
				if (!point.isValid())
				{ return null; }
				coordinateList.add(point);
			}
		}
		return coordinateList;
	}

	/**
	 * Reads one "longitude latitude [altitude]" track coordinate split on single spaces. For
	 * example, "4.9 52.4 10" gives latitude 52.4, longitude 4.9, altitude 10.
	 */
	@SuppressWarnings("static-method")
	private WGSPoint3D parseCoord(String input) throws Exception
	{
		String removed = "\n ";
		double latitude = Double.NaN, longitude = Double.NaN, altitude = Double.NaN;

		input = StringTools.trimStringWithCharactersInString(input, removed);
		String[] record = input.split(" ");

		// Fewer than two fields give null, and the caller's addIfNotNull skips it.
		if (record.length < 2)
		{ return null; }

		latitude = Double.parseDouble(record[1]);
		longitude = Double.parseDouble(record[0]);
		if (record.length > 2)
		{
		 	altitude = Double.parseDouble(record[2]);
		}
		WGSPoint3D coordinate = new WGSPoint3D(latitude,longitude,altitude);
		if (!coordinate.isValid())
		{ return null; }
		return coordinate;
	}

	/**
	 * Returns null when no allowed format matches. Because track times pass false, a date-only
	 * track time is dropped, which can make the counts differ so that getRouteTrack ignores all
	 * times.
	 */
	private Date parseTimeStamp(String timeStamp, boolean timeMayBeMissing)
	{
		// tries seconds accuracy, then seconds with time zone, then (if allowed) date only
		Date d = null;

		try
		{
			d = df_seconds.parse(timeStamp);
		}
		catch (Exception e)
		{
			try
			{
				d = df_seconds_tz.parse(timeStamp);
			}
			catch (Exception e2)
			{
			    if (timeMayBeMissing)
			    {
	    		    try
	                {
	                    d = df_days.parse(timeStamp);
	                }
	                catch (Exception e3)
	                {
	                }
			    }
			}
		}
		return d;
	}




}
