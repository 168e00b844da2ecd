/*
 * Reads tile boundary polygons from a plist-style XML document and returns them as a list of
 * boundary lists, one list per zoom level. The asset and file overloads open a stream and pass it
 * to the stream overload. If opening the stream or resolving the map throws, they return an empty
 * list, and they close the stream in every case. The stream overload pull-parses the XML and uses
 * element depth to tell the parts apart: the map-ID key at depth 3, level keys at depth 4 and
 * polygon strings at depth 5. Each polygon string is turned into col-row points for its level.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.boundary;

import android.content.res.AssetManager;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.tools.StreamTools;
import nl.teltevex.topogps.tools.functional.FList;

import org.xmlpull.v1.XmlPullParser;

public class TileBoundaryLoader {

    public static ArrayList<ArrayList<Boundary>> load(AssetManager assetManager, MapID mapID) {
        ArrayList<ArrayList<Boundary>> mapTileBoundaries;
        InputStream inputStream = null;
        try {
            // The path comes from the map's raw ID value, so a raw value of 7 gives
            // "boundaries/tiles/tileboundaries_7.plist".
            final String boundaryPath = "boundaries/tiles/tileboundaries_" + mapID.getRawValue() + ".plist";
            inputStream = assetManager.open(boundaryPath);
            mapTileBoundaries = load(inputStream, mapID);
        }
        catch (Exception e) {
            // With no levels, TileBoundary treats every tile as inside the boundary.
            mapTileBoundaries = new ArrayList<ArrayList<Boundary>>();
        }
        finally {
            // Closes the stream whether loading succeeded or not.
            StreamTools.closeSafe(inputStream);
        }
        return mapTileBoundaries;
    }

    public static ArrayList<ArrayList<Boundary>> load(File boundaryFile, MapID mapID) {
        ArrayList<ArrayList<Boundary>> mapTileBoundaries;
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(boundaryFile);
            mapTileBoundaries = load(inputStream, mapID);
        }
        catch (Exception e) {
            mapTileBoundaries = new ArrayList<ArrayList<Boundary>>();
        }
        finally {
            StreamTools.closeSafe(inputStream);
        }
        return mapTileBoundaries;
    }

    public static ArrayList<ArrayList<Boundary>> load(InputStream inputStream, MapID mapID) {
        return load(inputStream, MapSelector.getMapWithID(mapID));
    }

    /**
     * correctMap controls all other handling. level and boundariesAtThisLevel hold the current
     * level's polygons until that level's dict closes. On any exception the trace is printed and
     * the levels collected so far are returned.
     */
    public static ArrayList<ArrayList<Boundary>> load(InputStream inputStream, BaseMap map) {
        ArrayList<ArrayList<Boundary>> boundariesAtEachLevel = new ArrayList<ArrayList<Boundary>>();
        boolean correctMap = false;
        int level = 0;
        String temp = null;
        ArrayList<Boundary> boundariesAtThisLevel = new ArrayList<Boundary>();
        try {
            XmlPullParser pullparser = Xml.newPullParser();
            pullparser.setInput(inputStream, null);

            int eventType = pullparser.getEventType();
            String name;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = pullparser.getName();
                        // Clearing temp at each start tag stops an element without text from
                        // reusing the previous element's text. A null temp then makes parseInt
                        // throw, which ends the parse.
                        temp = null;
                        break;
                    case XmlPullParser.END_TAG:
                        name = pullparser.getName();

                        // A depth-3 key holds a map ID. Only entries after the key that matches
                        // this map are read, and any other map's key turns reading off again.
                        if (name.equals("key") && pullparser.getDepth() == 3) {
                            if (Integer.parseInt(temp) == map.getMapID().getRawValue()) {
                                correctMap = true;
                            }
                            else {
                                correctMap = false;
                            }
                        }

                        if (correctMap) {
                            if (name.equals("key") && pullparser.getDepth() == 4) {
                                level = Integer.parseInt(temp);
                                boundariesAtThisLevel = new ArrayList<Boundary>();
                            }
                            if (name.equals("string") && pullparser.getDepth() == 5) {
                                boundariesAtThisLevel.add(makeColRowBoundaryFromRDPointsString(temp, level, map));
                            }
                            if (name.equals("dict") && pullparser.getDepth() == 4) {
                                // Levels are appended in the order their dicts close, not placed
                                // by the parsed level key. So the list index equals the level only
                                // when the file lists levels 0, 1, 2 and so on without gaps.
                                boundariesAtEachLevel.add(boundariesAtThisLevel);
                            }
                        }
                        break;

                    case XmlPullParser.TEXT:
                        temp = pullparser.getText();
                        break;
                }
                eventType = pullparser.next();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return boundariesAtEachLevel;
    }

    /**
     * Splits the text on whitespace into integer col/row pairs. It maps each pair through the
     * map's tileCol and tileRow at the level's mapScale and wraps the points in a Boundary.
     */
    public static Boundary makeColRowBoundaryFromRDPointsString(String rdString, int level, BaseMap map) {

        final String[] pointCoordinates = rdString.split("\\s+");

        FList<DBPoint> boundaryPolygon = new FList<DBPoint>(pointCoordinates.length / 2);
        final int scale = map.mapScale(level);

        // discard the last coordinate if the number of coordinates is odd
        int lastCoordinateIndex = pointCoordinates.length - 1;
        // With 5 tokens the last index is 4, which is even, so it becomes 3; pairs (0,1) and (2,3)
        // are read and token 4 is dropped.
        if (lastCoordinateIndex % 2 == 0) {
            lastCoordinateIndex--;
        }

        for (int indexPointCoordinate = 0; indexPointCoordinate <= lastCoordinateIndex; indexPointCoordinate = indexPointCoordinate + 2) {

            int col = Integer.parseInt(pointCoordinates[indexPointCoordinate]);
            int row = Integer.parseInt(pointCoordinates[indexPointCoordinate + 1]);

            final double x = (map.tileCol(scale, col, row));
            final double y = (map.tileRow(scale, col, row));

            boundaryPolygon.add(new DBPoint(x, y));
        }
        return new Boundary(boundaryPolygon);
    }
}
