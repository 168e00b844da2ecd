/*
 * Builds one of the Swedish RT90 transverse Mercator variants, chosen by an RT90GonType that
 * supplies the projection ID, central meridian and descriptions. Every variant shares the Bessel
 * 1841 ellipsoid, the RT90 datum, scale 1 and false easting 1500000, with latitudes measured from
 * the equator. Each also uses a grid box of 1000000..2000000 east by 6000000..8000000 north, shown
 * northing first. WGS84 input is limited to a box around Sweden.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;

public class ProjectionRT90 extends ProjectionTransverseMercator {
    /**
     * Kept so that sample strings and descriptions follow the variant passed to the constructor.
     */
    private final RT90GonType gonType;

    private static ProjectionParameters makeProjPars(RT90GonType gonType) {
        ProjectionParameters projPars = new ProjectionParameters();

        projPars.k0 = 1.0;
        projPars.X0 = 1500000.0;
        projPars.Y0 = 0.0;
        projPars.lambda0 = gonType.centralMeridian();
        projPars.phi0 = 0.0;
        projPars.ellipsoidType = EllipsoidType.BESSEL_1841;
        projPars.minX = 1000000.0;
        projPars.maxX = 2000000.0;
        projPars.minY = 6000000.0;
        projPars.maxY = 8000000.0;
        projPars.datumID = DatumID.RT90;
        projPars.displayCoordinateOrder = CoordinateOrder.NORTHING_EASTING;

        return projPars;
    }

    public ProjectionRT90(RT90GonType gonType) {
        // makeProjPars is static so it can build parameters from gonType before the super call;
        // the field is set afterwards.
        super(gonType.projectionID(), makeProjPars(gonType));
        this.gonType = gonType;
    }

    public RT90GonType getGonType() {
        return gonType;
    }

    @Override
    public boolean isValidWGS84(DBPoint wgs) {
        if (!WGSPoint.isValid(wgs)) return false;
        if (wgs.y < 10.0) return false;
        if (wgs.y > 25.0) return false;
        if (wgs.x < 55.0) return false;
        if (wgs.x > 70.0) return false;
        return true;
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        ArrayList<String> result = new ArrayList<>();
        // Only RT90_2D5_GON_V has reference pairs; other variants return an empty list. Its first
        // easting, 1490998.55, lies just under 1500000, so that point is slightly west of the
        // central meridian.
        if (gonType == RT90GonType.RT90_2D5_GON_V) {
            result.add("59.52021 15.64613 1490998.55 6600000.48");
            result.add("67.44327 22.78224 1798285.14 7499956.40");
            result.add("62.17498 12.04478 1304177.73 6901492.46");
            result.add("55.49947 13.37939 1346708.09 6154879.41");
        }
        return result;
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription projectionDescription = new ProjectionDescription();
        projectionDescription.shortDescription = gonType.shortDescription();
        projectionDescription.longDescription = gonType.longDescription();
        projectionDescription.localizedCountryNameResourceID = R.string.countryName_SE;
        return projectionDescription;
    }
}
