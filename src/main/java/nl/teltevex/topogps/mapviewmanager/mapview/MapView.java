/*
 * Map view for one BaseMap that works in the map's projected xy space and adds WGS entry points on
 * top. The constructor copies the frame size, zoom limits and detail levels from the map. A shared
 * Coordinate built from the map's projection converts each WGS point or rect before the
 * MapScrollView xy methods run, and converts results back. Zoom helpers funnel WGS points and
 * waypoints into zoomToXYPoints, which either centers on one point or fits a bounding box. Scroll
 * and zoom-complete callbacks recompute the base rotation from true north at the center.
 */
package nl.teltevex.topogps.mapviewmanager.mapview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSRect;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayer2;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.mapviewmanager.map.TileLevelScaleFactor;
import nl.teltevex.topogps.mapviewmanager.map.mapsuggestor.WGSCenter;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class MapView extends MapScrollView implements WGSCenter
{
    private final MapLayerParameters mapLayerParameters;
    private final BaseMap map;
    /**
     * Converter between WGS and map xy, set from the map's projection parameters in the
     * constructor and used by every WGS method; getCoordinate hands out this same instance.
     */
    private final Coordinate coordinate = new Coordinate();
    private GridLayer2 gridLayer;
    /**
     * Read by the rotation methods on each call; changing it only assigns, so the base rotation
     * adjusts at the next scroll or zoom-complete callback.
     */
    private boolean autoRotateToNorth;
    /**
     * Reentry guard for updateAutomaticNorthRotation.
     */
    private boolean isUpdatingAutomaticNorthRotation = false;

    public MapView(Context context, float pixelDensity, BaseMap map)
    {
        super(context, pixelDensity, map.getLayerParameters().tileWidth, map.mapScaleFactor);

        this.mapLayerParameters = map.getLayerParameters();
        this.map = map;

        coordinate.setProjectionParameters(map.getProjectionParameters());
        autoRotateToNorth = map.getAutoRotateToNorth();

        setSize(mapLayerParameters.getFrameWidth(),mapLayerParameters.getFrameHeight());
        setScaleLimits(mapLayerParameters.minimumZoomScale, mapLayerParameters.maximumZoomScale);
        setViewportPadding(50);
        // OSM is the only map here that turns on offsets and caps the path layer at level 15.
        if (map.getMapID() == MapID.OSM)
        {
            setUseOffsets(true);
        }
        
        // create DetailLevels
        {
            final int tileWidth  = map.getLayerParameters().tileWidth;
            final int tileHeight = map.getLayerParameters().tileHeight;
            final FList<TileLevelScaleFactor> tileLevelScaleFactors = map.getTileLevelScaleFactors();
            // Running scale, halved after each added level whichever factor entry covers it.
            float scale = 1.0f;
            if (tileLevelScaleFactors != null)
            {
                for (TileLevelScaleFactor tileLevelScaleFactor : tileLevelScaleFactors)
                {
                    // Levels run from minimumLevel to maximumLevel, clipped to the last zoom
                    // level, and each level's scale is the running scale divided by its entry's
                    // scaleFactor. Example with 4 zoom levels and entries {0..1, factor 2} then
                    // {2..3, factor 1}: levels 0 to 3 get 0.5, 0.25, 0.25 and 0.125.
                    for (int level = tileLevelScaleFactor.minimumLevel; level <= Math.min(tileLevelScaleFactor.maximumLevel, map.getLayerParameters().numberOfZoomLevels - 1); level++)
                    {
                        this.addDetailLevel(map.getMapID(), tileWidth, tileHeight, scale / (float) tileLevelScaleFactor.scaleFactor, level);
                        scale /= 2.0f;
                    }
                }
            } else
            {
                // Without factors, each level halves the previous one: 1, 0.5, 0.25 and so on.
                for (int level = 0; level < mapLayerParameters.numberOfZoomLevels; level++)
                {
                    this.addDetailLevel(map.getMapID(), tileWidth, tileHeight, scale, level);
                    scale /= 2.0f;
                }
            }
        }
        if (map.getMapID() == MapID.OSM)
        {
            this.getPathLayer().setMaxLevel(15);
        }
    }

    /****************************************************************************************/
    /** GridLayer                                                                          **/
    /****************************************************************************************/

    public void setGridLayer(GridID gridID)
    {
        // Any current grid is removed first, so at most one grid layer is attached; a null gridID
        // leaves none.
        removeGridLayer();
        if (gridID != null)
        {
            this.gridLayer =  new GridLayer2(getContext(),detailManager, getPixelDensity(), mapLayerParameters.tileWidth, map.getProjectionParameters(), gridID);
            addLayer(gridLayer);
        }
    }

    public BaseMap getMap() {return map;}

    public void removeGridLayer()
    {
        if (this.gridLayer != null)
        {
            removeLayer(this.gridLayer);
            this.gridLayer = null;
        }
    }

    public GridID getGridLayerGridID()
    {
        if (this.gridLayer == null) return null;
        return this.gridLayer.getGridID();
    }

    /****************************************************************************************/
    /** North Rotation                                                                     **/
    /****************************************************************************************/

    public void setAutoRotateToNorth(boolean autoRotateToNorth)
    {
        this.autoRotateToNorth = autoRotateToNorth;
    }

    public boolean isAutoRotateToNorth() {return autoRotateToNorth;}

    /****************************************************************************************/
    /** WGS                                                                                **/
    /****************************************************************************************/

    public boolean setWGSRect(DBRect _bounds)
    {
        return setWGSRect(_bounds, 1.0);
    }

    public boolean setWGSRect(DBRect _bounds, double _padding)
    {
        // Null or NaN bounds return false without moving; otherwise the WGS rect is converted to
        // xy and fitted with the given padding, which is 1.0 by default.
        if (_bounds == null || _bounds.isNan()) return false;
        return setXYBounds(coordinate.wgsRect2xyRect(_bounds), _padding);
    }

    /**
     * Both getters read the current xy viewport; getWGSRect converts it as a rect, and
     * getWGSBounds converts it as bounds through the Coordinate.
     */
    public WGSRect getWGSRect()
    {
        DBRect _xyRect = getXYBounds();
        return coordinate.xyRect2wgsRect(_xyRect);
    }

    public WGSBounds getWGSBounds()
    {
        DBRect _xyRect = getXYBounds();
        return coordinate.wgsBoundsWithXYRect(_xyRect);
    }

    public boolean setWGSCenter(DBPoint _wgsPoint, double _minimumZoomScale)
    {
        // Invalid WGS points are rejected before conversion; otherwise the result is whatever
        // setXYCenter reports for the minimum zoom scale.
        if (!WGSPoint.isValid(_wgsPoint)) return false;
        return setXYCenter(coordinate.xyFromWGS(_wgsPoint), _minimumZoomScale, true);
    }

    public void setWGSCenter(DBPoint _wgsPoint)
    {
        // Defaults to animated centering.
        setWGSCenter(_wgsPoint, true);
    }

    public void setWGSCenter(DBPoint _wgsPoint, boolean _animated)
    {
        if (!WGSPoint.isValid(_wgsPoint)) return;
        setXYCenter(coordinate.xyFromWGS(_wgsPoint), _animated);
    }

    public DBPoint getWGSCenter()
    {
        DBPoint _xyCenter = getXYCenter();
        return coordinate.wgsFromXY(_xyCenter);
    }

    public boolean isVisibleWithWGS(DBPoint _wgsPoint)
    {
        // Visibility is tested against the whole xy viewport, unlike isUncoveredWGS, which tests
        // the map region on screen.
        return isVisibleWithXY(coordinate.xyFromWGS(_wgsPoint));
    }

    public boolean isVisibleWithXY(DBPoint _xyPoint)
    {
        DBRect _xyBounds = getXYBounds();
        return _xyBounds.containsPoint(_xyPoint);
    }

    public Coordinate getCoordinate()
    {
        return coordinate;
    }

    public void zoomToWGSPoints(ArrayList<DBPoint> wgsPointsAL, boolean onlyIfNecessary, double minimumZoomScale)
    {
        // Same as the four-argument form with margin 0.9, but drops the boolean result.
        zoomToWGSPoints(wgsPointsAL, onlyIfNecessary, minimumZoomScale, 0.9);
    }

    public boolean zoomToWGSPoints(ArrayList<DBPoint> wgsPointsAL, boolean onlyIfNecessary, double minimumZoomScale, double outerMargin)
    {
        // A null list returns false; otherwise every point is converted to xy and handed to
        // zoomToXYPoints.
        if (wgsPointsAL == null) return false;
        ArrayList<DBPoint> xyPoints = coordinate.xyPoints(wgsPointsAL);
        return zoomToXYPoints(xyPoints, onlyIfNecessary, minimumZoomScale, outerMargin);
    }

    public boolean zoomToWGSPoints(ArrayList<DBPoint> wgsPointsAL, boolean onlyIfNecessary)
    {
        if (wgsPointsAL == null) return false;
        ArrayList<DBPoint> xyPoints = coordinate.xyPoints(wgsPointsAL);
        // A minimum zoom scale of 0.0 means a single point is only centered, with no zoom change.
        return zoomToXYPoints(xyPoints, onlyIfNecessary, 0.0, 0.9);
    }
    
    public boolean zoomToXYPoints(ArrayList<DBPoint> xyPointsAL, boolean onlyIfNecessary, double minimumZoomScale)
    {
        return zoomToXYPoints(xyPointsAL, onlyIfNecessary, minimumZoomScale, 0.9);
    }

    public boolean zoomToXYPoints(ArrayList<DBPoint> xyPointsAL, boolean onlyIfNecessary, double minimumZoomScale, double outerMargin)
    {
        if (xyPointsAL == null) return false;
        if (xyPointsAL.size() == 0) return false;
        // With onlyIfNecessary set, the view does not move, and false is returned when
        // isUncoveredXY reports every point.
        if (onlyIfNecessary)
        {
            boolean allUncovered = true;
            for (DBPoint xyPoint : xyPointsAL)
            {
                if (!isUncoveredXY(xyPoint))
                {
                    allUncovered = false;
                    break;
                }
            }
            if (allUncovered) return false;
        }
        // One point cannot span a box. A non-positive or NaN minimum zoom scale just centers it
        // and reports true; otherwise setXYCenter decides the zoom and the result.
        if (xyPointsAL.size() == 1)
        {
            DBPoint xyPoint = xyPointsAL.get(0);
            if (minimumZoomScale <= 0.0 || Double.isNaN(minimumZoomScale))
            {
                setXYCenter(xyPoint);
                return true;
            } else
            {
                return setXYCenter(xyPoint, minimumZoomScale);
            }
        }
        // Several points are fitted by their bounding box, with outerMargin as the padding; a null
        // box returns false.
        DBRect xyRect = coordinate.boundingBox(xyPointsAL);
        if (xyRect == null) return false;
        return setXYBounds(xyRect, outerMargin);
    }

    public void zoomToWaypoint(Waypoint wp)
    {
        // wp must be non-null; an invalid position leaves the view unchanged.
        DBPoint wgsCoord = wp.getPositionWGS();
        if (!WGSPoint.isValid(wgsCoord)) return;
        setWGSCenter(wgsCoord);
    }

    public boolean zoomToWaypoint(Waypoint wp, double minimumZoomScale)
    {
        DBPoint wgsCoord = wp.getPositionWGS();
        if (!WGSPoint.isValid(wgsCoord)) return false;
        else return setWGSCenter(wgsCoord, minimumZoomScale);
    }

    public boolean zoomToWaypoints(List<Waypoint> waypoints)
    {
        // Wraps the list in an FList so it goes through the same compactMap path.
        FList<Waypoint> _fList = new FList<>(waypoints);
        return zoomToWaypoints(_fList);
    }

    public boolean zoomToWaypoints(FList<Waypoint> _wpList)
    {
        // Waypoint positions gathered by compactMap are fitted without the onlyIfNecessary check
        // and with margin 0.9.
        return zoomToWGSPoints(_wpList.compactMap(Waypoint::getPositionWGS), false);
    }

    public boolean zoomToWaypoints(FList<Waypoint> _wpList, double minimumZoomScale)
    {
        return zoomToWGSPoints(_wpList.compactMap(Waypoint::getPositionWGS), false, minimumZoomScale, 0.9);
    }

    public boolean isUncoveredXY(DBPoint _xyPoint)
    {
        // Maps the xy point to a screen point and tests it against the map region reported by
        // doesScreenPointLieWithinMapRegion.
        DBPoint _screenPoint = getScreenPointWithMapPoint(_xyPoint);
        return (doesScreenPointLieWithinMapRegion(_screenPoint));
    }

    public boolean isUncoveredWGS(DBPoint _wgsPoint)
    {
        return isUncoveredXY(coordinate.xyFromWGS(_wgsPoint));
    }

    /**************************************************************************************/
    /** Zoom                                                                             **/
    /**************************************************************************************/
    
    public final double minimumZoomScale(int zoomLevel)
    {
        // Halves per level and scales by density: zoom level 2 with density 2 gives 2^-3 * 2 =
        // 0.25.
        return Math.pow(2.0, (zoomLevel + 1) * -1) * getPixelDensity();
    }

    /**************************************************************************************/
    /** Rotation                                                                         **/
    /**************************************************************************************/

    public final void setRotationAngleInDegreesRelativeToTrueNorth(float _rotationAngleInDegrees, boolean _animated)
    {
        // With automatic rotation, the base rotation already cancels the true-north angle, so the
        // angle applies directly on top of it.
        if (autoRotateToNorth)
        {
            setRotationAngleRelativeToBaseRotation(_rotationAngleInDegrees, _animated);
        } else
        {
            // Otherwise true north at the center is subtracted: 30 degrees, with north at 2
            // degrees from the map top, gives 28 relative to the base.
            float trueNorthAngleInDegreesRelativeToMapTop = (float) getTrueNorthAngleAtCenterInDegreesRelativeToMapTop();
            float rotationAngleRelativeToMapTop = _rotationAngleInDegrees - trueNorthAngleInDegreesRelativeToMapTop;

            setRotationAngleRelativeToBaseRotation(rotationAngleRelativeToMapTop, _animated);
        }
    }

    public final double getTrueNorthAngleAtCenterInDegreesRelativeToMapTop()
    {
        DBPoint _coordinate = getWGSCenter();
        return coordinate.trueNorthAngleInDegreesWithWGS(_coordinate);
    }

    public final double getTrueNorthAngleAtCenterInDegreesRelativeToScreenTop()
    {
        // Adds the rotable layer's current view rotation to convert from map top to screen top.
        return getTrueNorthAngleAtCenterInDegreesRelativeToMapTop() + getRotableLayer().getRotation();
    }

    public final double baseRotationAngleInDegreesAtWGS(DBPoint _coordinate)
    {
        // Without automatic rotation the base angle is 0, so updateAutomaticNorthRotation sets the
        // base rotation to 0.
        if (!autoRotateToNorth)
        {
            return 0.0;
        } else
        {
            // Negates the true-north angle and wraps once by 360: north at 3 degrees gives -3,
            // then 357; north at -370 gives 370, then 10.
            double baseRotationAngle = coordinate.trueNorthAngleInDegreesWithWGS(_coordinate) * -1.0;
            if (baseRotationAngle < 0.0) baseRotationAngle = 360.0 + baseRotationAngle;
            if (baseRotationAngle > 360.0) baseRotationAngle = baseRotationAngle - 360.0;
            return baseRotationAngle;
        }
    }

    public void setRotationAnchorAtWGS(DBPoint _coordinateAnchor, boolean _async)
    {
        // The anchor becomes the rotable layer's pivot in xy and is then centered, with the flag
        // passed on as setXYCenter's second argument.
        DBPoint _xyCoordinateAnchor = coordinate.xyFromWGS(_coordinateAnchor);
        getRotableLayer().setScaledPivot(_xyCoordinateAnchor);
        setXYCenter(_xyCoordinateAnchor, _async);
    }

    /**************************************************************************************/
    /** MapScrollView Event methods                                                      **/
    /**************************************************************************************/

    @Override
    protected void zOnScrollChanged()
    {
        // Both scroll changes and finished zooms re-derive the base rotation from the new center.
        this.updateAutomaticNorthRotation();
    }

    @Override
    protected void zOnZoomComplete()
    {
        this.updateAutomaticNorthRotation();
    }

    protected void updateAutomaticNorthRotation()
    {
        // A call made while setBaseRotationAngle is running returns at once, so nested callbacks
        // cannot recurse here.
        if (isUpdatingAutomaticNorthRotation) return;
        isUpdatingAutomaticNorthRotation = true;
        setBaseRotationAngle((float) baseRotationAngleInDegreesAtWGS(getWGSCenter()), false);
        isUpdatingAutomaticNorthRotation = false;
    }

    /**************************************************************************************/
    /** RotableView Event methods                                                        **/
    /**************************************************************************************/

    @Override
    protected double getProspectiveRotationAngleInRadians(DBPoint _xyCoordinate)
    {
        if (autoRotateToNorth)
        {
            // With automatic rotation, the prospective angle at an xy point is the base angle that
            // north requires there, plus the rotation relative to the base, converted to radians.
            DBPoint _wgsCoordinate = coordinate.wgsFromXY(_xyCoordinate);
            double _angleInRadians = Math.toRadians(baseRotationAngleInDegreesAtWGS(_wgsCoordinate) + getRotationAngleRelativeToBaseRotation());
            return _angleInRadians;
        } else
        {
            return super.getProspectiveRotationAngleInRadians(_xyCoordinate);
        }
    }

    /**************************************************************************************/
    /** Screen & Distance                                                                **/
    /**************************************************************************************/


    public double getDistanceInKM(DBPoint _xyCoordinate, double _screenLengthInPixels)
    {
        // Builds a horizontal xy segment of the given length centered on the point, converts both
        // ends to WGS and measures them with Distance.wgs; x 1000 and length 200 give ends at x
        // 900 and x 1100.
        double _screenPointWidthInPixels = _screenLengthInPixels / 2.0;
        DBPoint _xyCoordinateA = new DBPoint(_xyCoordinate.x - _screenPointWidthInPixels, _xyCoordinate.y);
        DBPoint _xyCoordinateB = new DBPoint(_xyCoordinate.x + _screenPointWidthInPixels, _xyCoordinate.y);

        DBPoint _wgsCoordinateA = coordinate.wgsFromXY(_xyCoordinateA);
        DBPoint _wgsCoordinateB = coordinate.wgsFromXY(_xyCoordinateB);

        return Distance.wgs(_wgsCoordinateA, _wgsCoordinateB);
    }

}
