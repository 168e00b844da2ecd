/*
 * Projects the whole world with one transverse Mercator set up for zone 31, by shifting each
 * longitude into that zone and packing the zone number into the millions digit of the easting. rd
 * picks the zone from the longitude, shifts the point into zone 31, projects it and adds zone
 * times 1000000; latlon reverses these steps. Text output goes through UTM and then MGRS
 * conversion, and the standard grid type gets an MGRS grid.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.MGRSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.UTMPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.UTM_WGS_Convertor;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grid;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids.MGRSGrid;
import nl.teltevex.topogps.tools.DoubleTools;

public class ProjectionMGRSWorld extends ProjectionTransverseMercator {
    public ProjectionMGRSWorld() {
        super(ProjectionID.MGRS_WORLD, makeProjPars());
    }

    private static ProjectionParameters makeProjPars() {
        ProjectionParameters projPars = new ProjectionParameters();

        projPars.lambda0 = 3.0;
        projPars.minX = 0.0;
        projPars.maxX = 64900000.0;
        projPars.minY = -10000000.0;
        projPars.maxY = +10000000.0;

        return projPars;
    }

    @Override
    public DBPoint latlon(DBPoint utm) {
        // X has zone number added
        int zoneNr = (int) Math.floor(utm.x / 1000000.0);
        DBPoint wgs;
        wgs = super.latlon(new DBPoint(utm.x - (1000000 * zoneNr), utm.y));
        // The zone-31 longitude is clamped to 0..6 degrees, the width of that zone, before being
        // shifted by 6 degrees per zone away from zone 31.
        return new DBPoint(wgs.x, DoubleTools.bound(wgs.y, 0.0, 6.0) + (zoneNr - 31) * 6.0);
    }

    @Override
    public DBPoint rd(DBPoint wgs) {
        int zoneNr;
        // Zones are numbered from 1 at -180. Longitude -75 gives floor(105/6) = 17, so zone 18,
        // and is shifted by 78 degrees to 3, the zone-31 central meridian.
        zoneNr = (int) Math.floor((wgs.y + 180.0) / 6.0);
        zoneNr++;
        DBPoint utm;
        utm = super.rd(new DBPoint(wgs.x, wgs.y - (zoneNr - 31) * 6.0));
        return new DBPoint(utm.x + zoneNr * 1000000, utm.y);
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription projectionDescription = new ProjectionDescription();
        projectionDescription.veryShortDescription = "MGRS";
        projectionDescription.shortDescription = "MGRS";
        projectionDescription.longDescription = "MGRS";
        projectionDescription.localizedCountryNameResourceID = 0;
        return projectionDescription;
    }

    @Override
    public String formatWGS(DBPoint wgs) {
        UTMPoint utm = UTM_WGS_Convertor.getInstance().utm(wgs);
        if (utm == null) return null;
        MGRSPoint mgrsPoint = MGRSPoint.mgrs(utm);
        if (mgrsPoint == null) return null;
        return mgrsPoint.toString();
    }

    @Override
    public Grid getGrid(GridType gridType) {
        switch (gridType) {
            case STANDARD:
                return new MGRSGrid(getProjectionID());
            default:
                return null;
        }
    }
}
