/*
 * Provides the shared part of a map projection: the constructor copies ellipsoid constants for the
 * given EllipsoidType, stores inclusive x/y bounds and axis-order settings, and looks up a datum
 * transformation for the DatumID. Subclasses supply latlon and rd, and toWGS84 and fromWGS84 chain
 * them with the optional datum transformation so callers can go between projected points and
 * WGS84. The remaining members format projected points, check bounds, build sample pairs from
 * subclass strings, pick grids and decide on which maps coordinates show. Their defaults accept
 * everything or return null.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection;

import java.util.ArrayList;
import java.util.Locale;

import nl.teltevex.topogps.App;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumTransformation;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumTransformationSelector;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.Ellipsoid;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grid;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids.SquaresGrid_100m;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids.SquaresGrid_10km;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids.SquaresGrid_1km;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids.SquaresGrid_5km;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids.StandardGrid;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.functional.FList;

public abstract class ProjectionBase {

    private final ProjectionID projectionID;
    private final EllipsoidType ellipsoidType;
    private final DatumID               datumID;
    /**
     * a, f, eps and epssq are copied from an Ellipsoid built for ellipsoidType in the constructor,
     * for use by subclass projection formulas.
     */
    protected final double a;
    protected final double f;
    protected final double eps;
    protected final double epssq;
    /**
     * Inclusive x and y limits for projected points, checked by isValidRD and
     * liesWithinMinMaxBounds.
     */
    protected final double minX;
    protected final double maxX;
    protected final double minY;
    protected final double maxY;
    /**
     * This class only stores it and reports it through isInterChangedCoordinateOrder; formatRD
     * reads displayCoordinateOrder instead, so the two settings are independent here.
     */
    protected final boolean interChangedCoordinateOrder;
    protected final CoordinateOrder displayCoordinateOrder;
    /**
     * Null when the selector has no transformation for datumID; toWGS84 and fromWGS84 then skip
     * the datum step.
     */
    private final DatumTransformation datumTransformation;

    public ProjectionBase(final ProjectionID projectionID,
                          final DatumID datumID,
                          final EllipsoidType ellipsoidType,
                          final double minX, final double maxX,
                          final double minY, final double maxY,
                          boolean interChangedCoordinateOrder,
                          CoordinateOrder displayCoordinateOrder){
        this.projectionID    = projectionID;
        this.ellipsoidType   = ellipsoidType;
        this.datumID         = datumID;

        // The Ellipsoid is built from the field, so ellipsoidType has to be assigned before this
        // line.
        Ellipsoid ellipsoid = new Ellipsoid(this.ellipsoidType);

        this.a      = ellipsoid.a;
        this.f      = ellipsoid.f;
        this.eps    = ellipsoid.eps;
        this.epssq  = ellipsoid.epssq;
        this.minX   = minX;
        this.maxX   = maxX;
        this.minY   = minY;
        this.maxY   = maxY;
        this.interChangedCoordinateOrder = interChangedCoordinateOrder;
        this.displayCoordinateOrder = displayCoordinateOrder;

        // Looked up once here and kept in a final field, so both conversion directions use the
        // same transformation object.
        this.datumTransformation = DatumTransformationSelector.getDatumTransformation(this.datumID);
    }

    /**
     * Runs the subclass's latlon first and then, when a datum transformation exists, its wgs84
     * step; without one the latlon result is returned as is. The transformation receives the
     * output of latlon, not the raw projected point.
     */
    public final DBPoint toWGS84(final DBPoint point){
        if (datumTransformation != null) {
            return datumTransformation.wgs84(this.latlon(point));
        } else {
            return this.latlon(point);
        }
    }

    /**
     * Mirror of toWGS84: the transformation's latlon step runs before the subclass's rd, so rd
     * receives the transformation's output rather than the WGS84 input whenever a transformation
     * exists.
     */
    public final DBPoint fromWGS84(final DBPoint point){
        if (this.datumTransformation != null){
            return this.rd(this.datumTransformation.latlon(point));
        }
        else {
            return rd(point);
        }
    }

     public boolean isInterChangedCoordinateOrder(){
         return this.interChangedCoordinateOrder;
     }

    public final ProjectionID getProjectionID(){
        return this.projectionID;
    }

    public DatumID getDatumID() {
        return this.datumID;
    }

    public final CoordinateOrder getDisplayCoordinateOrder(){
        return this.displayCoordinateOrder;
    }

    /**
     * The base versions of both WGS84 checks accept every point without looking at it, null
     * included; subclasses override them to restrict.
     */
    public boolean isProjectableWGS84(final DBPoint point){

        return true;
    }

    public boolean isValidWGS84(final DBPoint point){

        return true;
    }

    /**
     * Rejects points that DBPoint.isValid refuses before reading x and y, then applies the
     * inclusive bounds, so a point exactly on minX or maxY passes.
     */
    public boolean isValidRD(final DBPoint point){
        if (!DBPoint.isValid(point)){
            return false;
        }
        if (point.x < this.minX) {
            return false;
        }
        if (point.y < this.minY) {
            return false;
        }
        if (point.x > this.maxX){
            return false;
        }
        if (point.y > this.maxY){
            return false;
        }
        return true;
    }

    public final double getMinX(){
        return minX;
    }
    public final double getMinY(){
        return minY;
    }
    public final double  getMaxX(){
        return maxX;
    }
    public final double getMaxY(){
        return maxY;
    }

    /**
     * Sample strings, each holding four space-separated numbers: two for the
     * projected point followed by two for the matching WGS84 point.
     * @return a list of sample strings
     */
    public ArrayList<String> getWGSRDSampleStrings(){
        return new ArrayList <String>();
    }

    /**
     * Flattens the subclass strings into pairs: index 2k holds the projected point and 2k+1 its
     * WGS84 partner, with latitude stored as x and longitude as y. For "10 20 52.1 5.3" it adds
     * DBPoint(10, 20) and then DBPoint(52.1, 5.3). The base getWGSRDSampleStrings returns an empty
     * list, which gives an empty result.
     */
    public final ArrayList<DBPoint> getWGSRDSamples(){

        ArrayList<DBPoint> WGSRDSamples = new ArrayList<DBPoint>();

        ArrayList<String> strings = getWGSRDSampleStrings();

        for (String sample: strings){

            // Strings with fewer than four tokens are skipped and tokens past the fourth are
            // ignored; splitting on a single space turns a double space into an empty token, and
            // Double.parseDouble throws NumberFormatException on that as on any non-numeric token.
            String[] sa = sample.split(" ");
            if (sa.length < 4){
                continue;
            }

            double rdX = Double.parseDouble(sa[0]);
            double rdY = Double.parseDouble(sa[1]);
            double lat = Double.parseDouble(sa[2]);
            double lon = Double.parseDouble(sa[3]);

            DBPoint rd  = new DBPoint(rdX, rdY);
            DBPoint wgs = new DBPoint(lat, lon);

            WGSRDSamples.add(rd);
            WGSRDSamples.add(wgs);
        }
        return WGSRDSamples;
    }

    /**
     * Returns true when a coordinate lies within the min/max bounds of the projection,
     * bounds included.
     * @param point - the coordinate to test
     * @return test result
     */
    public boolean liesWithinMinMaxBounds(DBPoint point){
        // Same inclusive test as isValidRD but without the DBPoint.isValid check, so point must
        // not be null.
        if (point.x < minX){ return false; }
        if (point.x > maxX){ return false; }
        if (point.y < minY){ return false; }
        if (point.y > maxY){ return false; }
        return true;
    }

    // DEFAULT FORMATTING PROCEDURES

    public String formatWGS(DBPoint latLon){
        // Converts through fromWGS84 and formats with precision 0, so the text is in this
        // projection's display order, not as latitude and longitude.
        return formatRD(fromWGS84(latLon), 0);
    }

    public String formatRD(final DBPoint coord, int precision){

        double x = 0;
        double y = 0;

        // For NORTHING_EASTING the values are swapped so coord.y is printed first; for
        // EASTING_NORTHING coord.x comes first.
        switch(this.displayCoordinateOrder){
            case EASTING_NORTHING:
                x = coord.x;
                y = coord.y;
                break;
            case NORTHING_EASTING:
                x = coord.y;
                y = coord.x;
                break;
        }

        // The two values are joined by two spaces; rounding is done by DoubleTools.roundToString,
        // not by the protected roundToString of this class.
        return String.format(Locale.US, "%s  %s",
                DoubleTools.roundToString(x, precision),
                DoubleTools.roundToString(y, precision));
    }

    /**
     * Adds the short description and two spaces in front of formatRD's text only when a
     * description exists and its shortDescription is non-null; with the base
     * getProjectionDescription the output equals formatRD's.
     */
    public String formatWithShortDescriptionRD(final DBPoint coord, int precision){
        String coordinateString = formatRD(coord, precision);
        ProjectionDescription description = getProjectionDescription();
        if (description == null){ return coordinateString; }
        String sd = description.shortDescription;
        return (sd != null ? sd + "  " : "") + coordinateString;
    }

    // GRID
    public AxisTitles getAxisTitles(){
        // Builds a new AxisTitles on each call; subclasses override this method for other labels.
        return new AxisTitles("E", "N");
    }

    /**
     * Each call creates a new grid bound to this projection's ID; any GridType without a case here
     * gives null, so callers must check.
     */
    public Grid getGrid(final GridType gridType){
        switch(gridType){
            case STANDARD:
                return new StandardGrid(projectionID);
            case SQUARES_100M:
                return new SquaresGrid_100m(projectionID);
            case SQUARES_1KM:
                return new SquaresGrid_1km(projectionID);
            case SQUARES_5KM:
                return new SquaresGrid_5km(projectionID);
            case SQUARES_10KM:
                return new SquaresGrid_10km(projectionID);
            default:
                return null;
        }
    }

    // PROTECTED FUNCTIONS

    protected final String roundToString(double x, int digits){
        // The local f hides the flattening field f inside this method. It scales by 10^digits,
        // rounds with Math.round and prints that many decimals: 12.3456 with digits 2 becomes
        // 1235/100 and prints "12.35". digits must not be negative, because "%.-1f" is not a valid
        // pattern and String.format throws.
        double f = Math.pow(10,digits);
        x = Math.round(x*f)/f;
        String rd = "%." + digits + "f";
        return String.format(Locale.US, rd, x);
    }

    /**
     * Returns true if the coordinate values of this projection should be visible for the mapID.
     * Always true when no list of visible map IDs is given; otherwise true when that list
     * contains the mapID or the default map ID.
     * @param mapID - target map identifier
     * @return true if the coordinate values of this projection should be visible for the mapID
     */
    public final boolean shouldDisplayCoordinates(final MapID mapID){
        FList<MapID> visibleMapIDs = this.getDisplayCoordinatesVisibleMapIDs();
        if (visibleMapIDs == null){
            return true;
        }
        if (visibleMapIDs.contains(mapID)){
            return true;
        }
        // A list that holds the default map ID therefore shows coordinates on every map, whatever
        // mapID is passed.
        if (visibleMapIDs.contains(App.getDefaultMapID())){
            return true;
        }
        return false;
    }

    public FList<MapID> getDisplayCoordinatesVisibleMapIDs(){
        // Null means no restriction, so shouldDisplayCoordinates returns true for every map unless
        // a subclass returns a list.
        return null;
    }

    // DESCRIPTIONS

    public ProjectionDescription getProjectionDescription(){
        // Null by default, which formatWithShortDescriptionRD treats as having no prefix.
        return null;
    }

    // PROJECTION

    public abstract DBPoint latlon(DBPoint point);

    public abstract DBPoint rd(DBPoint point);
}
