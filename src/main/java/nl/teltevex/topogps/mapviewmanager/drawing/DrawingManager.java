/*
 * Draws a DrawingState onto a MapView's path layer by building a new RoutePath from its lines and
 * installing it as the drawing path. The state is remembered even while there is no map view, and
 * didChangeBaseLayer applies it again so the lines are redrawn for the new map. The RoutePath is
 * returned so the caller can keep appending live strokes to the path that is shown.
 */
package nl.teltevex.topogps.mapviewmanager.drawing;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.LineString;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.route.RoutePath;

/**
 * Manages drawing on the map.
 */
public class DrawingManager {

    private MapView         mapView;

    private DrawingState    state;

    public void setMapView(MapView mapView){
        this.mapView = mapView;
    }

    public void willChangeBaseLayer(){

    }

    public void didChangeBaseLayer(){
        this.setDrawingState(state);
    }



    public RoutePath setDrawingState(DrawingState drawingState){

        // Stored before the null checks, so a state given before setMapView is still drawn by a
        // later didChangeBaseLayer.
        this.state = drawingState;

        if (mapView == null){
            return null;
        }

        // A null state removes the drawn path from the layer.
        if (drawingState == null){
            mapView.getPathLayer().setDrawingPath(null);
            return null;
        }

        RoutePath  routePath = new RoutePath(this.mapView.getMap(), mapView.getPixelDensity(), false, false, FormatSystemOfMeasurement.METRIC, AngleFormat.DEGREES,null, null);

        routePath.setColor(drawingState.lineColor);
        routePath.setLineWidth(drawingState.lineWidth);
        mapView.getPathLayer().setDrawingPath(routePath);

        final Coordinate coordinate = mapView.getCoordinate();
        for(LineString line : drawingState.linestrings){

            // Each line gets its own segment, so separate strokes are not joined.
            routePath.startPath(0);

            // Lines in the map's own projection go straight to XY; lines in any other projection
            // are converted to WGS84 first and added through addPointToPath.
            if (coordinate.getProjection().getProjectionID() == line.getProjectionID()){

                for(DBPoint p : line.getPoints()){
                    routePath.addXYPoint(coordinate.xyFromRD(p));
                }


            }
            else {

                ProjectionBase projection = ProjectionSelector.getProjection(line.getProjectionID());

                for(DBPoint p : line.getPoints()){

                    DBPoint wgsPoint = projection.toWGS84(p);
                    routePath.addPointToPath(wgsPoint);

                }
            }

            routePath.finishPath();
        }

        mapView.getPathLayer().invalidate();

        return routePath;

    }

}
