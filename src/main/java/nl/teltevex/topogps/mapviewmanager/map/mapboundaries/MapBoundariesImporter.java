/*
 * Parses a property-list XML file of map boundaries into a map from map ID to MapBoundary. The
 * file and asset entry points open a stream, pass it to the stream parser and close it. The parser
 * tracks pull-parser events by element depth to collect map ID keys and their string arrays, and
 * read turns each group into an authoritative and an optional true boundary collection.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapboundaries;

import android.content.res.AssetManager;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.boundary.Boundary;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.boundary.FastBoundary;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.StreamTools;
import nl.teltevex.topogps.tools.functional.FList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Loader for the MapBoundaries PLIST file.
 */
@SuppressWarnings({"FieldCanBeLocal", "UnusedAssignment"})
public class MapBoundariesImporter {


    private HashMap<MapID,MapBoundary> allMapBoundaries = new HashMap<>();

        // Returns an empty map only when opening fails; parse errors are caught inside the stream
        // parser, which returns the entries read before the error.
        public HashMap<MapID,MapBoundary> importMapBoundariesFile(File mapboundariesfile){

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream( mapboundariesfile );
            return importMapBoundariesFile(inputStream);
        } catch (Exception e) {
            return new HashMap<>();
        } finally {
            StreamTools.closeSafe(inputStream);
        }
    }

    public HashMap<MapID,MapBoundary> importMapBoundariesFile(AssetManager assetManager, String filename){
        InputStream inputStream = null;
        try{
            inputStream = assetManager.open(filename);
            return this.importMapBoundariesFile(inputStream);
        } catch (Exception e){
            return new HashMap<>();
        } finally {
            StreamTools.closeSafe(inputStream);
        }
    }

    // Layout by depth: a key at depth 3 lists map IDs, the next dict at depth 3 holds arrays at
    // depth 4, and each array holds strings at depth 5. Each call replaces allMapBoundaries with a
    // new map.
    public HashMap<MapID,MapBoundary> importMapBoundariesFile(InputStream inputStream){

        this.allMapBoundaries = new HashMap<>();

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            int eventType = parser.getEventType();
            String cdata = null;
            // Counts strings in the current array; the one at position 0 is skipped, so strings
            // keeps only the point strings.
            int stringNumber = 0;
            FList<String> strings = new FList<>();
            FList<FList<String>> arrays = new FList<>();
            FList<MapID> mapIDs = new FList<>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case (XmlPullParser.START_TAG): {
                        String tagname = parser.getName();
                        if (tagname.equals("array") && (parser.getDepth() == 4)) {
                            strings = new FList<>();
                            cdata = null;
                            stringNumber = 0;
                        } else {
                            cdata = null;
                        }
                        break;
                    }
                    case (XmlPullParser.END_TAG): {
                        String tagname = parser.getName();
                        if (tagname.equals("key")&&(parser.getDepth()==3)){
                            // The key's IDs apply to the dict that follows, so arrays gathered for
                            // an earlier dict are dropped here.
                            mapIDs = readMapIDs(cdata);
                            arrays = new FList<>();
                        }
                        if (tagname.equals("string")&&(parser.getDepth()==5)) {
                            if (stringNumber > 0){
                                strings.add(cdata);
                            }
                            stringNumber++;
                        }
                        if (tagname.equals("array")&&(parser.getDepth()==4)){
                            arrays.add(strings);
                        }
                        if (tagname.equals("dict")&&(parser.getDepth()==3)){
                            // Each ID gets its own MapBoundary built from the same strings; a
                            // later dict naming an ID already stored replaces that entry.
                            for (MapID mapID : mapIDs){
                                allMapBoundaries.put(mapID,read(mapID, arrays));
                            }
                        }
                        break;
                    }
                    case (XmlPullParser.TEXT): {
                        cdata = parser.getText();
                        break;
                    }
                }
                eventType = parser.next();
            }
        }
        catch (Exception e) {
       e.printStackTrace();
        }
        return this.allMapBoundaries;
    }

    private FList<MapID> readMapIDs(String cdata){
        // Parts are not trimmed before the MapID factory sees them, and parts for which it returns
        // null are left out.
        String[] parts = cdata.split(",");
        FList<MapID> mapIDs = new FList<>();
        for (String part : parts){
            mapIDs.addIfNotNull(MapID.createWithString(part));
        }
        return mapIDs;
    }


    // Strings 0, 1 and 2 of each array give the exterior, interior and fine outlines of an
    // authoritative part; strings 3 to 5 give a true part.
    private MapBoundary read(MapID mapID, FList<FList<String>> boundaryParts){
      MapBoundary mapBoundary = new MapBoundary(mapID);
      boolean first = true;
        for (FList<String> stringBoundaryData : boundaryParts){
            FastBoundary fastBoundary = new FastBoundary();

            fastBoundary.setExterior(
                    Boundary.createFromPointsString(stringBoundaryData.get(0)));

            fastBoundary.setInterior(
                    Boundary.createFromPointsString(stringBoundaryData.get(1)));

            fastBoundary.setFine(
                    Boundary.createFromPointsString(stringBoundaryData.get(2)));

            // Only the first array decides whether a separate true collection exists, by having at
            // least six strings; otherwise the extra strings in later arrays are ignored.
            if (first==true){
                first = false;
                if (stringBoundaryData.size()>=6){
                    mapBoundary.setTrueBoundary(new MapBoundaryCollection());
                }
            }

            mapBoundary.getAuthorativeBoundary().getBoundaries().add(fastBoundary);
            if (mapBoundary.isTrueBoundaryDifferentFromAuthorativeBoundary()){

                if (stringBoundaryData.size()>=6){
                    FastBoundary trueBoundary = new FastBoundary();
                    trueBoundary.setExterior(
                            Boundary.createFromPointsString(stringBoundaryData.get(3)));
                    trueBoundary.setInterior(
                            Boundary.createFromPointsString(stringBoundaryData.get(4)));
                    trueBoundary.setFine(
                            Boundary.createFromPointsString(stringBoundaryData.get(5)));
                    mapBoundary.getTrueBoundary().getBoundaries().add(trueBoundary);
                } else {
                    mapBoundary.getTrueBoundary().getBoundaries().add(fastBoundary);
                }
            }
        }

      return mapBoundary;
    }

}
